/*
 * Runs the lobby countdown. With fewer than two online players it cancels all scheduled tasks,
 * sets the movement flag, resets the counter to 6 and repeats a waiting action-bar message each
 * second. With exactly two it starts a per-second task that titles 5 down to 1, then at 0 switches
 * to INGAME, gives both players the in-game board and items, and clears the movement flag. If the
 * player count stops being two, the task re-enters startLobbyPhase, and with more than two players
 * nothing is scheduled.
 */
package me.selvivex.spigotmc.org.oneline.phase;

import me.selvivex.spigotmc.org.oneline.Data;
import me.selvivex.spigotmc.org.oneline.Main;
import me.selvivex.spigotmc.org.oneline.apis.ItemAPI;
import me.selvivex.spigotmc.org.oneline.apis.MessageAPI;
import me.selvivex.spigotmc.org.oneline.methoden.Scoreboard;
import me.selvivex.spigotmc.org.oneline.state.GameState;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;

public class LOBBYPHASE {
     public static void startLobbyPhase() {
			if(Bukkit.getOnlinePlayers().size() < 2) {
				// Cancelling every scheduled task stops an earlier countdown or waiting loop, so
				// only one loop runs at a time.
				Bukkit.getScheduler().cancelAllTasks();
				Data.nomove =true;
				// Only this branch resets the counter. The countdown branch uses whatever value
				// Data.LOBBYPHASE already holds.
				Data.LOBBYPHASE = 6;
				// The period is 20 ticks, which is once per second. The task id is kept in
				// WARTENCANCEL.
				Data.WARTENCANCEL = Main.getInstance().getServer().getScheduler().scheduleSyncRepeatingTask(Main.getInstance(), new Runnable() {
					public void run() {
						for(Player all : Bukkit.getOnlinePlayers()) {
							MessageAPI.sendActionBar(all, Data.getPrefix()+Main.getInstance().getConfig().getString("Setup.Actionbar_warten").replace("&", "§"));
						}
					}
				}, 0, 20);
			}else if(Bukkit.getOnlinePlayers().size() == 2) {
				Bukkit.getScheduler().cancelAllTasks();
				Data.LOBBYPHASECANCEL = Main.getInstance().getServer().getScheduler().scheduleSyncRepeatingTask(Main.getInstance(), new Runnable() {
					public void run() {
						// The count is checked on every tick, so a player joining or leaving
						// aborts the countdown.
						if(Bukkit.getOnlinePlayers().size() == 2) {
							// Starting from 6, the first run (delay 0) matches no branch. Titles
							// then show 5 to 1 on the following seconds, and the game starts at 0,
							// about six seconds in.
							if(Data.LOBBYPHASE == 5) {
								for(Player all : Bukkit.getOnlinePlayers()) {
									MessageAPI.sendTitle(all, 10, 30, 5, Main.getInstance().getConfig().getString("Setup.game_name").replace("&", "§"), "§65");;
								}
							}else if(Data.LOBBYPHASE == 4) {
								for(Player all : Bukkit.getOnlinePlayers()) {
									MessageAPI.sendTitle(all, 10, 30, 5, Main.getInstance().getConfig().getString("Setup.game_name").replace("&", "§"), "§64");;
								}
							}else if(Data.LOBBYPHASE == 3) {
								for(Player all : Bukkit.getOnlinePlayers()) {
									MessageAPI.sendTitle(all, 10, 30, 5, Main.getInstance().getConfig().getString("Setup.game_name").replace("&", "§"), "§43");;
								}
							}else if(Data.LOBBYPHASE == 2) {
								for(Player all : Bukkit.getOnlinePlayers()) {
									MessageAPI.sendTitle(all, 10, 30, 5, Main.getInstance().getConfig().getString("Setup.game_name").replace("&", "§"), "§42");;
								}
							}else if(Data.LOBBYPHASE == 1) {
								for(Player all : Bukkit.getOnlinePlayers()) {
									MessageAPI.sendTitle(all, 10, 30, 5, Main.getInstance().getConfig().getString("Setup.game_name").replace("&", "§"), "§41");;
								}
							}else if(Data.LOBBYPHASE == 0) {
								for(Player all : Bukkit.getOnlinePlayers()) {
									MessageAPI.sendTitle(all, 10, 30, 5, Main.getInstance().getConfig().getString("Setup.game_name").replace("&", "§"), Main.getInstance().getConfig().getString("Setup.Spiel_beginnt_TITLE").replace("&", "§"));
								}
								// After cancelling, the decrement at the end of this run still
								// executes and leaves the counter at -1.
								Bukkit.getScheduler().cancelTask(Data.LOBBYPHASECANCEL);
								Bukkit.getScheduler().cancelAllTasks();
								Data.setGameState(GameState.INGAME);
								for(Player all : Bukkit.getOnlinePlayers()) {
									all.getInventory().clear();
									Scoreboard.setIngameScoreboard(all);
									// Slot 1 gets sandstone in the configured amount, and slot 0
									// gets a stick with Knockback at the configured level.
									all.getInventory().setItem(1, ItemAPI.createItemmenge(Material.SANDSTONE, 0, Main.getInstance().getConfig().getInt("Setup.block_menge"), Main.getInstance().getConfig().getString("Setup.sandstoneblock_name").replace("&", "§")));
									all.getInventory().setItem(0, ItemAPI.createItemenchantment(Material.STICK, 0, Main.getInstance().getConfig().getString("Setup.Stick_name").replace("&", "§"), Enchantment.KNOCKBACK, Main.getInstance().getConfig().getInt("Setup.Stick_Staerke_Enchantment")));
								}
								// Movement is allowed only after the boards and items are in
								// place.
								Data.nomove = false; 
							}
						}else {
							// For example, with three players all tasks stop and startLobbyPhase
							// matches neither branch, so nothing runs. With one player, the
							// waiting loop starts.
							Bukkit.getScheduler().cancelTask(Data.LOBBYPHASECANCEL);
							Bukkit.getScheduler().cancelAllTasks();
							startLobbyPhase();
						}
						// The counter drops by one each second, after the branch for its current
						// value has run.
						Data.LOBBYPHASE--;
					}
				}, 0, 20);
			}
		
	}
}
