/*
 * Sets the server-list entry. The shown maximum is fixed at 2, and when Setup.MOTD is enabled the
 * MOTD comes from config based on the current GameState. Any state other than INGAME, LOBBY or
 * RESTART uses the MOTD_Wartung text, and with the flag off the server's own MOTD stays.
 */
package me.selvivex.spigotmc.org.oneline.listener;

import me.selvivex.spigotmc.org.oneline.Data;
import me.selvivex.spigotmc.org.oneline.Main;
import me.selvivex.spigotmc.org.oneline.state.GameState;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerListPingEvent;

public class LISTENER_ServeListPingEvent implements Listener {

	@EventHandler
	public void onPing(ServerListPingEvent e) {
		// This is two because the countdown in LOBBYPHASE starts only at exactly two online
		// players.
		e.setMaxPlayers(2);
		if(Main.getInstance().getConfig().getBoolean("Setup.MOTD")) {
			if(Data.getGameState() == GameState.INGAME) {
				e.setMotd(Main.getInstance().getConfig().getString("Setup.MOTD_Ingame").replace("&", "§"));
			}else if(Data.getGameState() == GameState.LOBBY) {
				e.setMotd(Main.getInstance().getConfig().getString("Setup.MOTD_Warten").replace("&", "§"));
			}else if(Data.getGameState() == GameState.RESTART) {
				e.setMotd(Main.getInstance().getConfig().getString("Setup.MOTD_Restart").replace("&", "§"));
			}else {
			    e.setMotd(Main.getInstance().getConfig().getString("Setup.MOTD_Wartung").replace("&", "§"));
             }
		}
	}
}
