/*
 * Prepares each joining player and then, by game state, either kicks them or seats them in the
 * lobby. The player list name and the tab header and footer are set first; Tab builds the header
 * and footer packet from net.minecraft.server classes and sets the footer by reflection. In LOBBY
 * the lobby phase is started, the waiting scoreboard and the leave item in slot 8 are given, and
 * the player goes into Data.rot or Data.blau and to that side's spawn. Admission is decided
 * earlier by the login listener, but here every INGAME and RESTART join is kicked.
 */
package me.selvivex.spigotmc.org.oneline.listener;

import java.lang.reflect.Field;

import me.selvivex.spigotmc.org.oneline.Data;
import me.selvivex.spigotmc.org.oneline.Main;
import me.selvivex.spigotmc.org.oneline.apis.ItemAPI;
import me.selvivex.spigotmc.org.oneline.apis.MessageAPI;
import me.selvivex.spigotmc.org.oneline.apis.SpawnAPI;
import me.selvivex.spigotmc.org.oneline.methoden.Scoreboard;
import me.selvivex.spigotmc.org.oneline.phase.LOBBYPHASE;
import me.selvivex.spigotmc.org.oneline.state.GameState;

import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutPlayerListHeaderFooter;
import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class LISTENER_PlayerJoin implements Listener{

	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		String name = p.getName();
		// List names are cut to 14 characters: a 16-character name keeps its first 14, and a name
		// of exactly 14 stays as is.
		if(p.getName().length()>= 14) {
		name =	p.getName().substring(0, 14);
		}
		// The configured color code string is put in front of the trimmed name.
		p.setPlayerListName(Main.getInstance().getConfig().getString("Setup.Player_PlayerList_color").replace("&", "§")+name);
		e.setJoinMessage(null);
		Tab(p, Main.getInstance().getConfig().getString("Setup.tablist_header").replace("&", "§"), Main.getInstance().getConfig().getString("Setup.tablist_footer").replace("&", "§"));
		p.getInventory().clear();
		p.setMaxHealth(20);
		p.setHealth(20);
		p.setGameMode(GameMode.SURVIVAL);
		p.setFoodLevel(20);
		// Three fixed account names get an extra chat line on join.
		if(p.getName().equals("DevOne")|| p.getName().equals("DevTwo")|| p.getName().equals("DevThree")) {
			p.sendMessage("§cDieser Sever verwendet das OneLine Plugin von DevOne");
			
		}
		
		// Joining in game or while restarting kicks the player; in WARTUNG only those the login let
		// in for the setup stay; an unknown state also shuts the server down.
		if(Data.getGameState() == GameState.INGAME) {
			p.kickPlayer(Data.getPrefix() +Main.getInstance().getConfig().getString("Setup.Kick_Full").replace("&", "§"));
		}else if(Data.getGameState() == GameState.RESTART) {
			p.kickPlayer(Data.getPrefix() +Main.getInstance().getConfig().getString("Setup.Kick_Restart").replace("&", "§"));
		}else if(Data.getGameState() == GameState.WARTUNG) {
			if(!p.hasPermission(Main.getInstance().getConfig().getString("Permission_join_einrichtung")) && !p.isOp()) {
			p.kickPlayer(Data.getPrefix() + Main.getInstance().getConfig().getString("Setup.Kick_Einrichtung").replace("&", "§"));
			}
		}else if(Data.getGameState() == GameState.LOBBY) {
			// Runs on every lobby join, not only the first.
			LOBBYPHASE.startLobbyPhase();
// The update notice goes only to holders of the setup-command permission, and only when the update
// flag on the plugin instance is set.
if(p.hasPermission(Main.getInstance().getConfig().getString("Setup.Permission_cmd_setup")) && Main.getInstance().UpdateAviable) {
	p.sendMessage(" ");
	p.sendMessage(Data.getPrefix() + "§7§lEs ist ein Update verfügbar! Download:");
	p.sendMessage(Data.getPrefix() + "§a§lhttps://downloads.example/oneline/");
	p.sendMessage(" ");
}

			Scoreboard.setWarteScoreboard(p);
			Bukkit.broadcastMessage(Data.getPrefix() + Main.getInstance().getConfig().getString("Setup.Join_MSG").replace("&", "§").replace("%player%", p.getDisplayName()));
			p.getInventory().setItem(8, ItemAPI.createItem(Material.MAGMA_CREAM, 0,Main.getInstance().getConfig().getString("Setup.Item_Spiel_verlassen_Name").replaceAll("&", "§")));
			// The team is chosen from the current set sizes. One in blau and none in rot puts the
			// joiner in rot, one in rot and none in blau puts them in blau, and none in either
			// puts them in rot. A first joiner thus goes to rot and a second to blau; any other
			// size pair leaves the joiner in neither set and not teleported.
			if(Data.blau.size() == 1 && Data.rot.size() == 0) {
				Data.rot.add(p);
				p.sendMessage(Data.getPrefix() + Main.getInstance().getConfig().getString("Setup.Team_beutritt_MSG").replace("&", "§").replace("%team%", "§cRot"));
				p.teleport(SpawnAPI.getSpawnRot());
		 		MessageAPI.sendTitle(p, 20, 40, 10, Main.getInstance().getConfig().getString("Setup.game_name").replace("&", "§"),Main.getInstance().getConfig().getString("Setup.serverip").replace("&", "§"));
				
			}else if(Data.rot.size() == 1 && Data.blau.size() == 0) {
				Data.blau.add(p);
				p.teleport(SpawnAPI.getSpawnBlau());
				p.sendMessage(Data.getPrefix() + Main.getInstance().getConfig().getString("Setup.Team_beutritt_MSG").replace("&", "§").replace("%team%", "§1Blau"));
			MessageAPI.sendTitle(p, 20, 40, 10, Main.getInstance().getConfig().getString("Setup.game_name").replace("&", "§"),Main.getInstance().getConfig().getString("Setup.serverip").replace("&", "§"));	
			}else if(Data.rot.size() == 0 && Data.blau.size() == 0) {
				Data.rot.add(p);
				p.teleport(SpawnAPI.getSpawnRot());
				p.sendMessage(Data.getPrefix() + Main.getInstance().getConfig().getString("Setup.Team_beutritt_MSG").replace("&", "§").replace("%team%", "§cRot"));
		 		MessageAPI.sendTitle(p, 20, 40, 10,Main.getInstance().getConfig().getString("Setup.game_name").replace("&", "§"),Main.getInstance().getConfig().getString("Setup.serverip").replace("&", "§"));
			}
				}else {
		p.kickPlayer(Data.getPrefix() + Main.getInstance().getConfig().getString("Setup.Kick_Error").replace("&", "§"));
Bukkit.shutdown();
}
	}
	



	public static void Tab(Player p, String header, String footer){
	
	// null -> blank
	if(header == null) header = "";
	if(footer == null) footer = "";
	
	PlayerConnection connection = ((CraftPlayer)p).getHandle().playerConnection;
	
	// ChatSerializer.a parses the JSON text into a chat component; the packet constructor takes
	// only the header component.
	IChatBaseComponent Title = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + header + "\"}");
    IChatBaseComponent Foot = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + footer + "\"}");
    PacketPlayOutPlayerListHeaderFooter headerPacket = new PacketPlayOutPlayerListHeaderFooter(Title);
    
    // the packet has no setter for the footer, so field "b" is set by reflection
    try {
        Field field = headerPacket.getClass().getDeclaredField("b");
        field.setAccessible(true);
        field.set(headerPacket, Foot);
    } catch (Exception e) {
        e.printStackTrace();
    } finally {
        // The packet is sent in finally, so if the reflection fails it still goes out, with the
        // header but without the footer.
        connection.sendPacket(headerPacket);
    }
	
}
	
}
