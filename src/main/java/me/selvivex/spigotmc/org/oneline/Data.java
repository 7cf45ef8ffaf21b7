/*
 * Holds shared plugin state in static fields, so all classes read and write one copy. Main sets
 * the prefix and the LOBBY state and zeroes both kill counters on enable, and the setup command
 * later switches the state and clears nomove.
 */
package me.selvivex.spigotmc.org.oneline;

import java.util.ArrayList;

import me.selvivex.spigotmc.org.oneline.state.GameState;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class Data {
	
	private static String prefix;
	private static GameState STATE;
	

	public static boolean nomove;
	
	public static int WARTENCANCEL;
	public static int LOBBYPHASECANCEL;
	public static int killsrot;
	public static int killsblau;
	public static int LOBBYPHASE;
	public static int Restart;
	
	public static ArrayList<Player> blau = new ArrayList<>();
	public static ArrayList<Player> rot = new ArrayList<>();
	
	public static ArrayList<Location> blocks = new ArrayList<>();
	
	public static void setPrefix(String PREFIX) {
		prefix = PREFIX;
	}
	
	public static String getPrefix() {
		return prefix;
	}
	
	
	public static void setGameState(GameState state) {
		STATE = state;
	}
	public static GameState getGameState() {
		return STATE;
	}
	
	

}
