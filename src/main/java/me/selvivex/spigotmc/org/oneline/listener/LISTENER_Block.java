/*
 * Limits block breaking and placing by game state and makes sandstone placed in INGAME decay on a
 * timer. Placed sandstone locations go into the shared Data.blocks set. Breaking one removes its
 * entry, and the decay task checks the set before its first step, so a broken block is not touched
 * again.
 */
package me.selvivex.spigotmc.org.oneline.listener;

import me.selvivex.spigotmc.org.oneline.Data;
import me.selvivex.spigotmc.org.oneline.Main;
import me.selvivex.spigotmc.org.oneline.apis.ItemAPI;
import me.selvivex.spigotmc.org.oneline.state.GameState;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class LISTENER_Block implements Listener{

	@EventHandler
	public void onBrak(final BlockBreakEvent e) {
if(Data.getGameState() == GameState.WARTUNG) {
	e.setCancelled(false);
}else {
		// Outside WARTUNG, only sandstone whose location is recorded in Data.blocks can be broken.
		if(e.getBlock().getType() == Material.SANDSTONE &&Data.blocks.contains(e.getBlock().getLocation())) {
			e.setCancelled(false);
			Data.blocks.remove(e.getBlock().getLocation());
	}		else {
		e.setCancelled(true);
			}
		}
	}
	@EventHandler
	public void onPlace(final BlockPlaceEvent e) {
		
		if(Data.getGameState() == GameState.LOBBY || Data.getGameState() == GameState.RESTART) {
			e.setCancelled(true);
		}else 		if(Data.getGameState() == GameState.WARTUNG) {
			e.setCancelled(false);
	}else if(Data.getGameState() == GameState.INGAME) {
			 // In INGAME only sandstone is handled; other placed materials are not cancelled here.
			 if(e.getBlock().getType().equals(Material.SANDSTONE)){
				 // While Data.nomove is set, placing is refused and slots 0 and 1 get a fresh
				 // stick and sandstone stack.
				 if(Data.nomove) {
					 e.setCancelled(true); 
			Player p = e.getPlayer();
					p.getInventory().clear();
					 p.getInventory().setItem(0, ItemAPI.createItemenchantment(Material.STICK,0, Main.getInstance().getConfig().getString("Setup.Stick_name").replace("&", "§"), Enchantment.KNOCKBACK, Main.getInstance().getConfig().getInt("Setup.Stick_Staerke_Enchantment")));
						p.getInventory().setItem(1, ItemAPI.createItemmenge(Material.SANDSTONE,0, Main.getInstance().getConfig().getInt("Setup.block_menge"),Main.getInstance().getConfig().getString("Setup.sandstoneblock_name").replace("&", "§")));	 
				 }else {
				 e.setCancelled(false);
				 final Block b = e.getBlock();
				 Data.blocks.add(b.getLocation());
				 			// There are two 40-tick delays: at 20 ticks per second the block
				 			// becomes a redstone block after two seconds and air two seconds
				 			// later.
				 			Main.getInstance().getServer().getScheduler().scheduleSyncDelayedTask(Main.getInstance(), new Runnable() {
		 				
		 				public void run() {
		 					if(Data.blocks.contains(b.getLocation())) {
		 						b.setType(Material.REDSTONE_BLOCK);
		 						Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getInstance(), new Runnable() {
		 									 				
		 										 				public void run() {
		 										 					b.setType(Material.AIR);
		 											 				Data.blocks.remove(b.getLocation());
		 										 				}
		 										 			}, 40L);
		 					}
		 				}
		 			}, 40L);
			 		 
				 }
	}
		}
	}
}
