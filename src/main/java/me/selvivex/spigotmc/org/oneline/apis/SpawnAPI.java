/*
 * Saves two team spawn points and a death height into the plugin config and rebuilds the spawns as
 * Locations. The setters copy the calling player's position, write it to disk at once and confirm
 * by chat. The getters read the same keys back, so a getter returns a meaningful point only after
 * its setter has run.
 */
package me.selvivex.spigotmc.org.oneline.apis;

import me.selvivex.spigotmc.org.oneline.Data;
import me.selvivex.spigotmc.org.oneline.Main;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class SpawnAPI {
	
	public static void setSpawnRot(Player p) {
		Location loc = p.getLocation();
		// Each coordinate and angle goes to its own key under SpawnRot, and the world is stored by
		// name so it can be looked up again on read.
		Main.getInstance().getConfig().set("SpawnRot.x", loc.getX());
		Main.getInstance().getConfig().set("SpawnRot.y", loc.getY());
		Main.getInstance().getConfig().set("SpawnRot.z", loc.getZ());
		Main.getInstance().getConfig().set("SpawnRot.yaw", loc.getYaw());
		Main.getInstance().getConfig().set("SpawnRot.pitch", loc.getPitch());
		Main.getInstance().getConfig().set("SpawnRot.world", p.getWorld().getName());
		// saveConfig writes the file immediately, so the spawn survives a reload or restart.
		Main.getInstance().saveConfig();
		p.sendMessage(Data.getPrefix() + "§7Der Spawn für Team §cRot §7wurde erfolgreich gesetzt§8.");
		
	} 
	
	public static Location getSpawnRot() {
		// getDouble gives 0 for a missing key, so an unset spawn reads as 0, 0, 0.
		double x = Main.getInstance().getConfig().getDouble("SpawnRot.x");
		double y = Main.getInstance().getConfig().getDouble("SpawnRot.y");
		double z = Main.getInstance().getConfig().getDouble("SpawnRot.z");
		double yaw = Main.getInstance().getConfig().getDouble("SpawnRot.yaw");
		double pitch = Main.getInstance().getConfig().getDouble("SpawnRot.pitch");
		String worldn = Main.getInstance().getConfig().getString("SpawnRot.world");
		// Bukkit.getWorld returns null when no loaded world has that name, and the Location then
		// carries no world.
		World world = Bukkit.getWorld(worldn);
		
		Location loc = new Location(world, x, y, z);
		// Yaw and pitch were written as floats and come back as doubles, so they are narrowed
		// again.
		loc.setYaw((float)yaw);
		loc.setPitch((float)pitch);
		return loc;
	}
	
public static void setSpawnBlau(Player p) {
		Location loc = p.getLocation();
		// Same key layout as the red spawn, under SpawnBlau.
		Main.getInstance().getConfig().set("SpawnBlau.x", loc.getX());
		Main.getInstance().getConfig().set("SpawnBlau.y", loc.getY());
		Main.getInstance().getConfig().set("SpawnBlau.z", loc.getZ());
		Main.getInstance().getConfig().set("SpawnBlau.yaw", loc.getYaw());
		Main.getInstance().getConfig().set("SpawnBlau.pitch", loc.getPitch());
		Main.getInstance().getConfig().set("SpawnBlau.world", p.getWorld().getName());
		Main.getInstance().saveConfig();
		p.sendMessage(Data.getPrefix() + "§7Der Spawn für Team §1Blau §7wurde erfolgreich gesetzt§8.");
		
	} 
	
	public static Location getSpawnBlau() {
		double x = Main.getInstance().getConfig().getDouble("SpawnBlau.x");
		double y = Main.getInstance().getConfig().getDouble("SpawnBlau.y");
		double z = Main.getInstance().getConfig().getDouble("SpawnBlau.z");
		double yaw = Main.getInstance().getConfig().getDouble("SpawnBlau.yaw");
		double pitch = Main.getInstance().getConfig().getDouble("SpawnBlau.pitch");
		String worldn = Main.getInstance().getConfig().getString("SpawnBlau.world");
		World world = Bukkit.getWorld(worldn);
		
		Location loc = new Location(world, x, y, z);
		loc.setYaw((float)yaw);
		loc.setPitch((float)pitch);
		return loc;
	}
	
	public static void setDeathHight(Player p) {
		Location loc = p.getLocation();
		// Stores only the block Y, which is the floor of the exact height, so standing at 64.7
		// stores 64.
		Main.getInstance().getConfig().set("DeathHight.Y", loc.getBlockY());
		Main.getInstance().saveConfig();
		p.sendMessage(Data.getPrefix() + "§7Die Dethheight wurde gesetzt!");
	}

}
