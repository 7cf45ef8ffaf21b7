/*
 * Handles players leaving the server. On a quit it replaces the default quit message with a
 * configured broadcast and updates the team sets in Data according to the current GameState.
 * During INGAME it also shows a winner title for the other team and calls WINNER.getWinner(), and
 * during RESTART it may shut the server down. A kick only clears the kick's leave message and
 * calls WINNER.getWinner() while INGAME.
 */
package me.selvivex.spigotmc.org.oneline.listener;

import me.selvivex.spigotmc.org.oneline.Data;
import me.selvivex.spigotmc.org.oneline.Main;
import me.selvivex.spigotmc.org.oneline.apis.MessageAPI;
import me.selvivex.spigotmc.org.oneline.phase.WINNER;
import me.selvivex.spigotmc.org.oneline.state.GameState;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class LISTENER_PlayerQuit implements Listener {

	@EventHandler
	public void onLeave(PlayerQuitEvent e) {
		// A null quit message suppresses Bukkit's default line, so only the configured broadcast
		// below is shown.
		e.setQuitMessage(null);
		Player p = e.getPlayer();
		// Replacing '&' with '§' turns config colour codes into Minecraft formatting codes, and
		// %player% becomes the leaver's display name.
		Bukkit.broadcastMessage(Data.getPrefix() + Main.getInstance().getConfig().getString("Setup.Leave_MSG").replace("&", "§").replace("%player%", p.getDisplayName()));
		if(Data.getGameState() == GameState.INGAME) {
			// Whoever leaves, the other team is named the winner: a red leaver puts "§1Blau" into
			// %team%, and a blue leaver puts "§4Rot".
			if(Data.rot.contains(p)) {
				Data.rot.remove(p);
				for(Player all : Bukkit.getOnlinePlayers()) {
					MessageAPI.sendTitle(all, 10, 40, 10, Main.getInstance().getConfig().getString("Setup.game_name").replace("&", "§"), Main.getInstance().getConfig().getString("Setup.Gewonnen_Title").replace("&", "§").replace("%team%", "§1Blau"));
				}
			}else if(Data.blau.contains(p)) {
				Data.blau.remove(p);
				for(Player all : Bukkit.getOnlinePlayers()) {
					MessageAPI.sendTitle(all, 10, 40, 10, Main.getInstance().getConfig().getString("Setup.game_name").replace("&", "§"), Main.getInstance().getConfig().getString("Setup.Gewonnen_Title").replace("&", "§").replace("%team%", "§4Rot"));

				}
			}
			// This runs even if the leaver was in neither team set.
			WINNER.getWinner();
		}else if(Data.getGameState() == GameState.LOBBY) {
			// In the lobby the player only loses team membership, and no winner is announced.
			if(Data.rot.contains(p)) {
				Data.rot.remove(p);
			}else if(Data.blau.contains(p)) {
				Data.blau.remove(p);
			}
		}else if(Data.getGameState() == GameState.RESTART) {
			// In RESTART the server shuts down once the last player has left (the leaving player is
			// still counted here), unless it is to go back to the lobby after the game.
			if(Bukkit.getOnlinePlayers().size() == 1 && Main.getInstance().getConfig().getBoolean("Setup.Restart_after_game")) {
				
				Bukkit.shutdown();
			}
		}
	}
	
	
	@EventHandler
	public void onkick(PlayerKickEvent e) {
		// Bukkit also fires PlayerQuitEvent for kicked players, so the broadcast and team removal
		// happen in onLeave.
		e.setLeaveMessage(null);
		if(Data.getGameState() == GameState.INGAME) {
			WINNER.getWinner();
		}
	}
	
}
