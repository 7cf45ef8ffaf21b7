/*
 * Decides at login who may enter, by game state. In LOBBY two players fill the server; a third is
 * refused unless it has the premium permission, in which case an online player without that
 * permission is kicked to make room. WARTUNG admits the setup permission or operators, INGAME the
 * in-game permission, and RESTART nobody.
 */
package me.selvivex.spigotmc.org.oneline.listener;

import me.selvivex.spigotmc.org.oneline.Data;
import me.selvivex.spigotmc.org.oneline.Main;
import me.selvivex.spigotmc.org.oneline.state.GameState;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class LISTENER_Login implements Listener{


	
	@EventHandler
	public void onLogin(PlayerLoginEvent e) {
		Player p = e.getPlayer();
		if(Data.getGameState() == GameState.LOBBY) {
			 // With fewer than two players online nothing is decided here and the login goes
			 // through.
			 if(Bukkit.getOnlinePlayers().size() >= 2) {
				 if(Bukkit.getOnlinePlayers().size() == 2) {
					 if(!p.hasPermission(Main.getInstance().getConfig().getString("Setup.Permission_premiumjoin"))) {
 					e.disallow(PlayerLoginEvent.Result.KICK_OTHER, Main.getInstance().getConfig().getString("Setup.server_full_kick_nopremium").replace("&", "§"));
				
				}else if(p.hasPermission(Main.getInstance().getConfig().getString("Setup.Permission_premiumjoin"))) {
				// q counts online premium players, and each one counted refuses the login. The
				// refusal ends the method only when q reaches the online count, meaning both
				// online players are premium. With one premium and one non-premium online, q ends
				// at 1, allow() below replaces the refusal, and the non-premium player is kicked.
				int q = 0;
					for(Player all : Bukkit.getOnlinePlayers()) {
					if(all.hasPermission(Main.getInstance().getConfig().getString("Setup.Permission_premiumjoin"))) {
						q++;
					e.disallow(PlayerLoginEvent.Result.KICK_OTHER, Main.getInstance().getConfig().getString("Setup.server_full_kick_nopremium").replace("&", "§"));
			if(q == Bukkit.getOnlinePlayers().size()) {
				return;
			}
						}
					}	 
					// a premium player takes the place of the first non-premium player
					for(Player all : Bukkit.getOnlinePlayers()) {
						if(!all.hasPermission(Main.getInstance().getConfig().getString("Setup.Permission_premiumjoin"))) {
							all.kickPlayer(Main.getInstance().getConfig().getString("Setup.player_kick_by_premium").replace("&", "§"));
							e.allow();
							return;
						}
					}
					return;
				}
				// With more than two online the login is not refused here; only a message is sent.
				p.sendMessage(Data.getPrefix() + Main.getInstance().getConfig().getString("Setup.join_cancelled_full").replace("&", "§"));
				
			}
			 }
		}else if(Data.getGameState() == GameState.WARTUNG) {
			if(p.hasPermission(Main.getInstance().getConfig().getString("Permission_join_einrichtung")) || p.isOp()) {
				e.allow();
			}else {
				e.disallow(PlayerLoginEvent.Result.KICK_OTHER,Data.getPrefix()+ Main.getInstance().getConfig().getString("Setup.player_kick_einrichtung").replace("&", "§"));
			}
				
		}else if(Data.getGameState() == GameState.INGAME) {
			if(p.hasPermission(Main.getInstance().getConfig().getString("Setup.Permission_join_ingame"))) {
				e.allow();
			}else {
				e.disallow(PlayerLoginEvent.Result.KICK_OTHER,Data.getPrefix()+ Main.getInstance().getConfig().getString("Setup.player_kick_ingame").replace("&", "§"));
			}
				
		}else if(Data.getGameState() == GameState.RESTART) {
			e.disallow(PlayerLoginEvent.Result.KICK_OTHER,Data.getPrefix()+ Main.getInstance().getConfig().getString("Setup.player_kick_reset").replace("&", "§"));
		}
	}
	
	}
