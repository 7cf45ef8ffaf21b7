/*
 * Decides whether a two-team round is over and, if so, runs the end-of-round sequence. getWinner
 * tests four cases in order and runs only the first that matches; if none matches it does nothing.
 * The first two cases compare the blue and then the red kill count against Setup.kills_win. The
 * last two check whether one team has exactly one player while the other has none. Each case
 * cancels the plug-in's tasks, moves Data's game state to RESTART, leaves every player with only
 * the leave item and starts an action-bar countdown kept in Data.Restart. At zero,
 * Setup.Restart_after_game decides between shutting the server down and resetting teams and kills
 * for a new lobby.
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
import org.bukkit.entity.Player;

public class WINNER {
	/**
	 * Reads the threshold and every text from the config on each call, and touches only shared
	 * static state in Data.
	 */
	public static void getWinner() {

			// Blue is tested first, so if both counts reach the threshold by the same call, blue
			// is declared the winner. The test is >=, so with kills_win 10 a blue count of exactly
			// 10 already ends the round.
			if (Data.killsblau >= Main.getInstance().getConfig().getInt("Setup.kills_win")) {

				// This stops every task of this plug-in, including running game timers, so it
				// has to come before the end-of-round tasks below are scheduled or those would be
				// cancelled too.
				Bukkit.getScheduler().cancelTasks(Main.getInstance());

				// Each online player gets the ending scoreboard and a title. Its first line is
				// Setup.game_name and its second is Setup.Gewonnen_Title with %team% replaced by
				// the coloured team name. In both texts & is turned into the section sign that
				// Minecraft reads as a colour code.
				for (Player all : Bukkit.getOnlinePlayers()) {
					Scoreboard.setEndingScoreboard(all);
					MessageAPI.sendTitle(all, 10, 40, 10, Main.getInstance().getConfig().getString("Setup.game_name").replace("&", "§"), Main.getInstance().getConfig().getString("Setup.Gewonnen_Title").replace("&", "§").replace("%team%", "§1Blau" ));
				}
				// Runs 20 ticks later, one second at the normal tick rate. It empties each
				// inventory and puts the leave item in slot 8, the rightmost hotbar slot.
				Bukkit.getScheduler().runTaskLater(Main.getInstance(), new Runnable() {
				@Override
				public void run() {

					for (Player all : Bukkit.getOnlinePlayers()) {
						all.getInventory().clear();
						// replaceAll takes a regular expression, but & has no special meaning in
						// one, so it behaves like the replace calls used elsewhere.
						all.getInventory().setItem(8, ItemAPI.createItem(Material.MAGMA_CREAM, 0, Main.getInstance().getConfig().getString("Setup.Item_Spiel_verlassen_Name").replaceAll("&", "§")));
					}
				}

			}, 20);
				
				// From here on, any code that reads Data's game state sees RESTART until the
				// countdown below hands the state on.
				Data.setGameState(GameState.RESTART);

			// Only chooses what happens when the countdown reaches 0. The countdown itself is the
			// same either way.
			if (Main.getInstance().getConfig().getBoolean("Setup.Restart_after_game")) {

				// The first run has delay 0 and each later run comes 20 ticks after the last. So
				// ticks 0 to 180 show 11 down to 2, tick 200 shows the singular text, and tick 220
				// reaches 0 and finishes. Restart lives in Data, so any other writer of it shifts
				// this countdown.
				Data.Restart = 11;
				Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.getInstance(), new Runnable() {

					@Override
					public void run() {

							// Values above 1 use the plural text with the number inserted. The
							// value 1 gets its own singular wording and, unlike the plural text,
							// no prefix.
							if (Data.Restart > 1) {
								for (Player all : Bukkit.getOnlinePlayers()) {
									MessageAPI.sendActionBar(all, Data.getPrefix() + "§7Der Server startet in §e" + Data.Restart + " §7Sekunden neu!");
								}
							} else if (Data.Restart == 1) {
								for (Player all : Bukkit.getOnlinePlayers()) {
									MessageAPI.sendActionBar(all, "§7Der Server startet in §eeiner §7Sekunde neu!");
								}
							} else if (Data.Restart == 0) {
								// Stopping this plug-in's tasks here also stops this repeating countdown, so
								// the 0 branch runs only once. The shutdown task is scheduled
								// after the cancel so that it survives.
								Bukkit.getScheduler().cancelTasks(Main.getInstance());
								Bukkit.getConsoleSender().sendMessage(Data.getPrefix() + "§7Der Server startet nun neu!");
								for(Player all : Bukkit.getOnlinePlayers()) {
									// Each player is kicked with the prefix followed by
									// Setup.player_kick_reset, with colour codes converted.
									all.kickPlayer(Data.getPrefix() + Main.getInstance().getConfig().getString("Setup.player_kick_reset").replace("&", "§"));
								}
							
								// Shutdown is deferred by 20 ticks, so it runs after this pass and
								// its kicks have completed.
								Bukkit.getScheduler().runTaskLater(Main.getInstance(), new Runnable() {
									public void run() {
										Bukkit.shutdown();
									}
								}, 20);
							}
						// Runs on every pass, including the 0 pass, so Restart is left at -1
						// afterwards, a value that none of the branches above matches.
						Data.Restart = Data.Restart - 1;
					}
				}, 0, 20);
			} else {

				
				// Same countdown as the shutdown variant. Only the work done at 0 differs, because
				// here the server keeps running.
				Data.Restart = 11;
				Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.getInstance(), new Runnable() {

					@Override
					public void run() {

							if (Data.Restart > 1) {
								for (Player all : Bukkit.getOnlinePlayers()) {
									MessageAPI.sendActionBar(all, Data.getPrefix() + "§7Der Server startet in §e" + Data.Restart + " §7Sekunden neu!");
								}
							} else if (Data.Restart == 1) {
								for (Player all : Bukkit.getOnlinePlayers()) {
									MessageAPI.sendActionBar(all, "§7Der Server startet in §eeiner §7Sekunde neu!");
								}
							} else if (Data.Restart == 0) {
								Bukkit.getScheduler().cancelTasks(Main.getInstance());
								Bukkit.getConsoleSender().sendMessage(Data.getPrefix() + "§7Der Server startet nun neu!");
								for(Player all : Bukkit.getOnlinePlayers()) {
									all.kickPlayer(Data.getPrefix() + Main.getInstance().getConfig().getString("Setup.player_kick_reset").replace("&", "§"));
								}
							
								// Clearing both teams and both kill counts is what keeps the next
								// getWinner call from ending the round again. With empty teams and
								// 0 kills none of its four cases holds, as long as kills_win is
								// above 0; a kills_win of 0 would still match, since 0 >= 0.
								Data.rot.clear();
								Data.blau.clear();
								Data.killsblau = 0;
								Data.killsrot = 0;
								// Set before the state returns to LOBBY, so the lobby starts from
								// this value.
								Data.LOBBYPHASE = 6;
								// LOBBY is set one second later, after this pass has kicked
								// everyone and reset the teams.
								Bukkit.getScheduler().runTaskLater(Main.getInstance(), new Runnable() {
									public void run() {
										Data.setGameState(GameState.LOBBY);
									}
								}, 20);
							}
						Data.Restart = Data.Restart - 1;
					}
				}, 0, 20);
			}
				
				
		} else if (Data.killsrot >= Main.getInstance().getConfig().getInt("Setup.kills_win")) {

			// Same sequence as the blue branch, with §4Rot as the team name. It is reached only
			// when the blue count is below the threshold.
			Bukkit.getScheduler().cancelTasks(Main.getInstance());

			for (Player all : Bukkit.getOnlinePlayers()) {
				Scoreboard.setEndingScoreboard(all);
				MessageAPI.sendTitle(all, 10, 40, 10, Main.getInstance().getConfig().getString("Setup.game_name").replace("&", "§"), Main.getInstance().getConfig().getString("Setup.Gewonnen_Title").replace("&", "§").replace("%team%", "§4Rot" ));
			}
			
			// Goes through the server object rather than Bukkit, but it reaches the same scheduler
			// as the other calls.
			Main.getInstance().getServer().getScheduler().runTaskLater(Main.getInstance(), new Runnable() {
				@Override
				public void run() {

					for (Player all : Bukkit.getOnlinePlayers()) {
						all.getInventory().clear();
						all.getInventory().setItem(8, ItemAPI.createItem(Material.MAGMA_CREAM, 0, Main.getInstance().getConfig().getString("Setup.Item_Spiel_verlassen_Name").replaceAll("&", "§")));
					}
				}

			}, 20);
			
			Data.setGameState(GameState.RESTART);

			// As in the blue branch, true ends in a shutdown and false in a reset to the lobby.
			if (Main.getInstance().getConfig().getBoolean("Setup.Restart_after_game")) {

				Data.Restart = 11;
				Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.getInstance(), new Runnable() {

					@Override
					public void run() {
							if (Data.Restart > 1) {
								for (Player all : Bukkit.getOnlinePlayers()) {
									MessageAPI.sendActionBar(all, Data.getPrefix() + "§7Der Server startet in §e" + Data.Restart + " §7Sekunden neu!");
								}
							} else if (Data.Restart == 1) {
								for (Player all : Bukkit.getOnlinePlayers()) {
									MessageAPI.sendActionBar(all, "§7Der Server startet in §eeiner §7Sekunde neu!");
								}
							} else if (Data.Restart == 0) {
								Bukkit.getScheduler().cancelTasks(Main.getInstance());
								Bukkit.getConsoleSender().sendMessage(Data.getPrefix() + "§7Der Server startet nun neu!");
								for(Player all : Bukkit.getOnlinePlayers()) {
									all.kickPlayer(Data.getPrefix() + Main.getInstance().getConfig().getString("Setup.player_kick_reset").replace("&", "§"));
								}
							
								// Deferred by 20 ticks so it follows the kicks issued in this
								// pass.
								Bukkit.getScheduler().runTaskLater(Main.getInstance(), new Runnable() {
									public void run() {
										Bukkit.shutdown();
									}
								}, 20);
							}
						Data.Restart = Data.Restart - 1;
					}
				}, 0, 20);
			} else {
				// Lobby-reset variant, identical to the blue one.
				Data.Restart = 11;
				Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.getInstance(), new Runnable() {

					@Override
					public void run() {

							if (Data.Restart > 1) {
								for (Player all : Bukkit.getOnlinePlayers()) {
									MessageAPI.sendActionBar(all, Data.getPrefix() + "§7Der Server startet in §e" + Data.Restart + " §7Sekunden neu!");
								}
							} else if (Data.Restart == 1) {
								for (Player all : Bukkit.getOnlinePlayers()) {
									MessageAPI.sendActionBar(all, "§7Der Server startet in §eeiner §7Sekunde neu!");
								}
							} else if (Data.Restart == 0) {
								Bukkit.getScheduler().cancelTasks(Main.getInstance());
								Bukkit.getConsoleSender().sendMessage(Data.getPrefix() + "§7Der Server startet nun neu!");
								for(Player all : Bukkit.getOnlinePlayers()) {
									all.kickPlayer(Data.getPrefix() + Main.getInstance().getConfig().getString("Setup.player_kick_reset").replace("&", "§"));
								}
							
								// Emptying teams and kill counts stops the kill cases from
								// matching again on the next check.
								Data.rot.clear();
								Data.blau.clear();
								Data.killsblau = 0;
								Data.killsrot = 0;
								Data.LOBBYPHASE = 6;
								Bukkit.getScheduler().runTaskLater(Main.getInstance(), new Runnable() {
									public void run() {
										Data.setGameState(GameState.LOBBY);
									}
								}, 20);
							}
						Data.Restart = Data.Restart - 1;
					}
				}, 0, 20);
			}
		} else if (Data.rot.size() == 1 && Data.blau.size() == 0) {

			// Reached only when neither kill count has reached the threshold, red has exactly one
			// player and blue has none. Here the state is set before the tasks are cancelled, and
			// no title is shown.
			Data.setGameState(GameState.RESTART);
			Bukkit.getScheduler().cancelTasks(Main.getInstance());
			// Unlike the kill branches, the ending scoreboard is applied together with the
			// inventory change one second later.
			Bukkit.getScheduler().runTaskLater(Main.getInstance(), new Runnable() {
				@Override
				public void run() {
					for (Player all : Bukkit.getOnlinePlayers()) {
						Scoreboard.setEndingScoreboard(all);
						all.getInventory().clear();
						all.getInventory().setItem(8, ItemAPI.createItem(Material.MAGMA_CREAM, 0, Main.getInstance().getConfig().getString("Setup.Item_Spiel_verlassen_Name").replaceAll("&", "§")));
					}
				}

			}, 20);
			
			Data.setGameState(GameState.RESTART);

			// Same choice between shutdown and lobby reset as in the kill branches.
			if (Main.getInstance().getConfig().getBoolean("Setup.Restart_after_game")) {

				// Same 11-to-0 countdown, reaching 0 about 220 ticks after it starts.
				Data.Restart = 11;
				Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.getInstance(), new Runnable() {

					@Override
					public void run() {

							if (Data.Restart > 1) {
								for (Player all : Bukkit.getOnlinePlayers()) {
									MessageAPI.sendActionBar(all, Data.getPrefix() + "§7Der Server startet in §e" + Data.Restart + " §7Sekunden neu!");
								}
							} else if (Data.Restart == 1) {
								for (Player all : Bukkit.getOnlinePlayers()) {
									MessageAPI.sendActionBar(all, "§7Der Server startet in §eeiner §7Sekunde neu!");
								}
							} else if (Data.Restart == 0) {
								Bukkit.getScheduler().cancelTasks(Main.getInstance());
								Bukkit.getConsoleSender().sendMessage(Data.getPrefix() + "§7Der Server startet nun neu!");
								for(Player all : Bukkit.getOnlinePlayers()) {
									all.kickPlayer(Data.getPrefix() + Main.getInstance().getConfig().getString("Setup.player_kick_reset").replace("&", "§"));
								}
								// Waits 20 ticks so the kicks of this pass happen before the
								// server stops.
								Bukkit.getScheduler().runTaskLater(Main.getInstance(), new Runnable() {
									public void run() {
										Bukkit.shutdown();
									}
								}, 20);
							}
						Data.Restart = Data.Restart - 1;
					}
				}, 0, 20);
			} else {

				
				Data.Restart = 11;
				Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.getInstance(), new Runnable() {

					@Override
					public void run() {

							if (Data.Restart > 1) {
								for (Player all : Bukkit.getOnlinePlayers()) {
									MessageAPI.sendActionBar(all, Data.getPrefix() + "§7Der Server startet in §e" + Data.Restart + " §7Sekunden neu!");
								}
							} else if (Data.Restart == 1) {
								for (Player all : Bukkit.getOnlinePlayers()) {
									MessageAPI.sendActionBar(all, "§7Der Server startet in §eeiner §7Sekunde neu!");
								}
							} else if (Data.Restart == 0) {
								Bukkit.getScheduler().cancelTasks(Main.getInstance());
								Bukkit.getConsoleSender().sendMessage(Data.getPrefix() + "§7Der Server startet nun neu!");
								for(Player all : Bukkit.getOnlinePlayers()) {
									all.kickPlayer(Data.getPrefix() + Main.getInstance().getConfig().getString("Setup.player_kick_reset").replace("&", "§"));
								}
								// Resetting teams and kills here leaves both teams empty, which
								// matches neither of the last-player cases.
								Data.rot.clear();
								Data.blau.clear();
								Data.killsblau = 0;
								Data.killsrot = 0;
								Data.LOBBYPHASE = 6;
								// The game state goes back to LOBBY one second after the reset.
								Bukkit.getScheduler().runTaskLater(Main.getInstance(), new Runnable() {
									public void run() {
										Data.setGameState(GameState.LOBBY);
									}
								}, 20);
							}
						Data.Restart = Data.Restart - 1;
					}
				}, 0, 20);
			}
				

		} else if (Data.blau.size() == 1 && Data.rot.size() == 0) {


			// Mirror of the red last-player branch, for a lone blue player. A round where both
			// teams have no players matches neither of these two branches.
			Data.setGameState(GameState.RESTART);

			Data.setGameState(GameState.RESTART);
			Bukkit.getScheduler().cancelTasks(Main.getInstance());
			// Scoreboard and inventory change together after one second, as in the red last-player
			// branch.
			Bukkit.getScheduler().runTaskLater(Main.getInstance(), new Runnable() {
				@Override
				public void run() {
					for (Player all : Bukkit.getOnlinePlayers()) {
						Scoreboard.setEndingScoreboard(all);
						all.getInventory().clear();
						all.getInventory().setItem(8, ItemAPI.createItem(Material.MAGMA_CREAM, 0, Main.getInstance().getConfig().getString("Setup.Item_Spiel_verlassen_Name").replaceAll("&", "§")));
					}
				}

			}, 20);
			
			Data.setGameState(GameState.RESTART);

			// true shuts the server down after the countdown; false resets for a new lobby.
			if (Main.getInstance().getConfig().getBoolean("Setup.Restart_after_game")) {

				Data.Restart = 11;
				Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.getInstance(), new Runnable() {

					@Override
					public void run() {

							if (Data.Restart > 1) {
								for (Player all : Bukkit.getOnlinePlayers()) {
									MessageAPI.sendActionBar(all, Data.getPrefix() + "§7Der Server startet in §e" + Data.Restart + " §7Sekunden neu!");
								}
							} else if (Data.Restart == 1) {
								for (Player all : Bukkit.getOnlinePlayers()) {
									MessageAPI.sendActionBar(all, "§7Der Server startet in §eeiner §7Sekunde neu!");
								}
							} else if (Data.Restart == 0) {
								// Cancelling here ends this repeating countdown along with every
								// other task of the plug-in.
								Bukkit.getScheduler().cancelTasks(Main.getInstance());
								Bukkit.getConsoleSender().sendMessage(Data.getPrefix() + "§7Der Server startet nun neu!");
								for(Player all : Bukkit.getOnlinePlayers()) {
									all.kickPlayer(Data.getPrefix() + Main.getInstance().getConfig().getString("Setup.player_kick_reset").replace("&", "§"));
								}
								Bukkit.getScheduler().runTaskLater(Main.getInstance(), new Runnable() {
									public void run() {
										Bukkit.shutdown();
									}
								}, 20);
							}
							// The value drops to -1 after the final pass, so no branch fires
							// again.
							Data.Restart = Data.Restart - 1;
					}
				}, 0, 20);
			} else {

				
				Data.Restart = 11;
				Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.getInstance(), new Runnable() {

					@Override
					public void run() {

							if (Data.Restart > 1) {
								for (Player all : Bukkit.getOnlinePlayers()) {
									MessageAPI.sendActionBar(all, Data.getPrefix() + "§7Der Server startet in §e" + Data.Restart + " §7Sekunden neu!");
								}
							} else if (Data.Restart == 1) {
								for (Player all : Bukkit.getOnlinePlayers()) {
									MessageAPI.sendActionBar(all, "§7Der Server startet in §eeiner §7Sekunde neu!");
								}
							} else if (Data.Restart == 0) {
								Bukkit.getScheduler().cancelTasks(Main.getInstance());
								Bukkit.getConsoleSender().sendMessage(Data.getPrefix() + "§7Der Server startet nun neu!");
								for(Player all : Bukkit.getOnlinePlayers()) {
									all.kickPlayer(Data.getPrefix() + Main.getInstance().getConfig().getString("Setup.player_kick_reset").replace("&", "§"));
								}
								// Clears teams and kill counts so the next round starts from zero.
								Data.rot.clear();
								Data.blau.clear();
								Data.killsblau = 0;
								Data.killsrot = 0;
								Data.LOBBYPHASE = 6;
								// LOBBY is set only after this pass's kicks and resets have run.
								Bukkit.getScheduler().runTaskLater(Main.getInstance(), new Runnable() {
									public void run() {
										Data.setGameState(GameState.LOBBY);
									}
								}, 20);
							}
							// Decrements after the checks, so the value shown on each pass is the
							// one set before it.
							Data.Restart = Data.Restart - 1;
					}
				}, 0, 20);
			}

		}
	}
}
