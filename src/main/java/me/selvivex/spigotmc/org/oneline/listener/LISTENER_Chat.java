package me.selvivex.spigotmc.org.oneline.listener;

import me.selvivex.spigotmc.org.oneline.Main;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Chat lines read: list colour, name, "§8: §7", message.
 */
public class LISTENER_Chat implements Listener {

	/**
	 * The name goes into the format itself, so the sender's display name is never shown.
	 */
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		// %2$s is the message, so a "%" typed by the player stays text.
		e.setFormat(Main.getInstance().getConfig().getString("Setup.Player_PlayerList_color").replace("&", "§") + e.getPlayer().getName() + "§8: §7%2$s");
	}
}
