/*
 * The public methods build version-specific packet objects by reflection and pass each one to
 * sendPacket, which reaches the player's connection through its handle. Every class name goes
 * through getNMSClass, which reads Main's server version on each call. Any exception is printed
 * and swallowed, so a caller gets no signal of failure.
 */
package me.selvivex.spigotmc.org.oneline.apis;

import me.selvivex.spigotmc.org.oneline.Main;

import org.bukkit.entity.Player;

/**
 * Sends titles and action bars as packets of the running server version, found by reflection.
 */
public class MessageAPI {

	public static void sendTitle(Player p, int fadeIn, int stay, int fadeOut, String title, String subtitle) {
		try {
			Class<?> packet = getNMSClass("PacketPlayOutTitle");
			Class<?> action = getNMSClass("PacketPlayOutTitle$EnumTitleAction");
			Class<?> component = getNMSClass("IChatBaseComponent");
			// The timing packet goes first, then the title, then the subtitle; if one step throws,
			// the later packets are not sent.
			sendPacket(p, packet.getConstructor(int.class, int.class, int.class).newInstance(fadeIn, stay, fadeOut));
			sendPacket(p, packet.getConstructor(action, component).newInstance(action.getField("TITLE").get(null), text(title)));
			sendPacket(p, packet.getConstructor(action, component).newInstance(action.getField("SUBTITLE").get(null), text(subtitle)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendActionBar(Player p, String message) {
		try {
			// Position 2 is the action bar above the hotbar.
			sendPacket(p, getNMSClass("PacketPlayOutChat").getConstructor(getNMSClass("IChatBaseComponent"), byte.class).newInstance(text(message), (byte) 2));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Object text(String text) throws Exception {
		return getNMSClass("ChatComponentText").getConstructor(String.class).newInstance(text);
	}

	private static void sendPacket(Player p, Object packet) throws Exception {
		Object handle = p.getClass().getMethod("getHandle").invoke(p);
		Object connection = handle.getClass().getField("playerConnection").get(handle);
		// getMethod needs the declared parameter type, so the lookup uses the Packet type rather
		// than the concrete packet's class.
		connection.getClass().getMethod("sendPacket", getNMSClass("Packet")).invoke(connection, packet);
	}

	private static Class<?> getNMSClass(String name) throws ClassNotFoundException {
		return Class.forName("net.minecraft.server." + Main.getInstance().getServerVersion() + name);
	}
}
