/*
 * Handles player movement during a round. While the shared Data.nomove flag is set, moves into
 * another block column are undone. In INGAME, a player at or below DeathHight.Y is sent back to a
 * spawn, every other player in either set scores for their side and is reset, all kits and placed
 * blocks are reset, and a one-second freeze follows. In LOBBY or RESTART the fall only returns the
 * player to a spawn.
 */
package me.selvivex.spigotmc.org.oneline.listener;

import me.selvivex.spigotmc.org.oneline.Data;
import me.selvivex.spigotmc.org.oneline.Main;
import me.selvivex.spigotmc.org.oneline.apis.ItemAPI;
import me.selvivex.spigotmc.org.oneline.apis.MessageAPI;
import me.selvivex.spigotmc.org.oneline.apis.SpawnAPI;
import me.selvivex.spigotmc.org.oneline.methoden.Scoreboard;
import me.selvivex.spigotmc.org.oneline.phase.WINNER;
import me.selvivex.spigotmc.org.oneline.state.GameState;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class LISTENER_Move implements Listener{

	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		 if(Data.nomove) {
			 // Only X or Z block changes count, so jumping and falling in place stay allowed.
			 if(e.getFrom().getBlockX()!= e.getTo().getBlockX()|| e.getFrom().getBlockZ() != e.getTo().getBlockZ()) {
			 p.teleport(e.getFrom());
			
 				}}
	}
	
	
	@EventHandler
	public void ondeath(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		if(Data.getGameState() == GameState.INGAME) {
			// The config value is a double compared with an int block Y: with DeathHight.Y at 0.0,
			// a player at block Y 0 already counts as fallen.
			if(p.getLocation().getBlockY() <= Main.getInstance().getConfig().getDouble("DeathHight.Y")) {
				// Back at the spawn the fall does no damage.
				p.setFallDistance(0);
				// Players not in Data.rot, including players in neither set, are sent to the blau
				// spawn.
				if( Data.rot.contains(p)) {
				p.teleport(SpawnAPI.getSpawnRot());
				   MessageAPI.sendTitle(p, 10, 20, 0, "§4✘", " ");
			}else {
				p.teleport(SpawnAPI.getSpawnBlau());
				   MessageAPI.sendTitle(p, 10, 20, 0, "§4✘", " ");
			}
				
				// Each other online player in Data.blau or Data.rot adds one to their own side's
				// counter, so with one opponent online a fall adds 1 to the opponent's side.
				for(Player all : Bukkit.getOnlinePlayers()) {
				 if(all != p) {
					 if(Data.blau.contains(all)){
						 Data.killsblau++;
						 all.setHealth(20);
						 all.teleport(SpawnAPI.getSpawnBlau());
						   MessageAPI.sendTitle(all, 10, 20, 0, "§2✔", " ");
					 }else if(Data.rot.contains(all)) {
						 Data.killsrot++;
						 all.setHealth(20);
						 all.teleport(SpawnAPI.getSpawnRot());
						   MessageAPI.sendTitle(all, 10, 20, 0,  "§2✔", " ");
					 }
				 }
				}
				
				for(Player all : Bukkit.getOnlinePlayers()) {
					all.getInventory().clear();
					all.getInventory().setItem(1, ItemAPI.createItemmenge(Material.SANDSTONE,0, Main.getInstance().getConfig().getInt("Setup.block_menge"),Main.getInstance().getConfig().getString("Setup.sandstoneblock_name").replace("&", "§")));	 
					 all.getInventory().setItem(0, ItemAPI.createItemenchantment(Material.STICK,0, Main.getInstance().getConfig().getString("Setup.Stick_name").replace("&", "§"), Enchantment.KNOCKBACK, Main.getInstance().getConfig().getInt("Setup.Stick_Staerke_Enchantment")));
				}
			
				// Cancelling this plug-in's tasks once drops pending block decay timers before the
				// blocks are set to air; Data.blocks itself is not emptied here.
				if(!Data.blocks.isEmpty()) Bukkit.getScheduler().cancelTasks(Main.getInstance());
				for(Location b : Data.blocks) {
				b.getBlock().setType(Material.AIR);
				}
				
				// After 20 ticks nomove is set, and 20 ticks later it is cleared, so movement
				// freezes for one second starting one second after the fall.
				Main.getInstance().getServer().getScheduler().runTaskLater(Main.getInstance(), new Runnable() {
					
	 				@Override
					public void run() {
	 					Data.nomove = true;
		 				Main.getInstance().getServer().getScheduler().runTaskLater(Main.getInstance(), new Runnable() {
			 				
			 				@Override
							public void run() {
			 					Data.nomove = false;
			 				}
				 		}, 20);
					}}	, 20);
				for(Player all : Bukkit.getOnlinePlayers()){
					Scoreboard.setIngameScoreboard(all);				
				}
				WINNER.getWinner();
				   }
			
	
	}else if(Data.getGameState() == GameState.LOBBY || Data.getGameState() == GameState.RESTART) {
		if(p.getLocation().getBlockY() <= Main.getInstance().getConfig().getDouble("DeathHight.Y")) {
			  if( Data.rot.contains(p)) {
					p.teleport(SpawnAPI.getSpawnRot());	
			  }else {
				  p.teleport(SpawnAPI.getSpawnBlau());	
			  }
		}
		}
	
	}

	
	

	
	
	
}
