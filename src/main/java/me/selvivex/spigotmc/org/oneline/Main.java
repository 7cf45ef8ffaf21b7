/*
 * Plugin entry point that wires the rest of the plugin together when the server enables it. On
 * enable it loads the config and seeds Data with the colored prefix, the LOBBY state and zero kill
 * counts. It also freezes the time of day in every loaded world, registers the event listeners and
 * the setup command, and can ask an update service whether a newer version exists. The update
 * result is kept in public fields that the setup command reads for its version reply. The static
 * instance gives other classes access to the config while the plugin is enabled.
 */
package me.selvivex.spigotmc.org.oneline;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

import me.selvivex.spigotmc.org.oneline.commands.COMMAND_setup;
import me.selvivex.spigotmc.org.oneline.listener.LISTENER_Block;
import me.selvivex.spigotmc.org.oneline.listener.LISTENER_Chat;
import me.selvivex.spigotmc.org.oneline.listener.LISTENER_Interact;
import me.selvivex.spigotmc.org.oneline.listener.LISTENER_Login;
import me.selvivex.spigotmc.org.oneline.listener.LISTENER_Move;
import me.selvivex.spigotmc.org.oneline.listener.LISTENER_PlayerDamage;
import me.selvivex.spigotmc.org.oneline.listener.LISTENER_PlayerJoin;
import me.selvivex.spigotmc.org.oneline.listener.LISTENER_PlayerQuit;
import me.selvivex.spigotmc.org.oneline.listener.LISTENER_Prevent;
import me.selvivex.spigotmc.org.oneline.listener.LISTENER_ServeListPingEvent;
import me.selvivex.spigotmc.org.oneline.state.GameState;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	/**
	 * Set first in onEnable and cleared in onDisable; SpawnAPI and the setup command reach the
	 * config through it, so they only work while the plugin is enabled.
	 */
	private static Main instance;
	/**
	 * Becomes true only when CheckUpdate finds a higher online version, and stays false when the
	 * check is off or fails.
	 */
	public boolean UpdateAviable;
	/**
	 * Raw first response line from the update service, stored only after it parsed as a number.
	 */
	public String onlineversion;
	
	/**
	 * Accepts package suffixes like "v1_8_R3" or "v1_10_R1": optional "v", digit, separator, digits,
	 * separator, then any run of "R" and digits.
	 */
	private Pattern Version_Pattern = Pattern.compile("(v|)[0-9][_.][0-9]+[_.][R0-9]*");
	private String version;
	
	public void onEnable() {
		instance = this;
		super.onEnable();
		
		// Copies bundled defaults into the loaded config and writes config.yml if none exists,
		// before any Setup value is read below.
		this.getConfig().options().copyDefaults(true);
		this.saveDefaultConfig();
		Data.setGameState(GameState.LOBBY);
		// Turns & color codes into the section sign, so "&7[X]" becomes "§7[X]"; it must run
		// before the console messages below, which start with the prefix.
		Data.setPrefix(this.getConfig().getString("Setup.prefix").replace("&", "§"));
		
		
		// Stops the day cycle and fixes the clock at 5000 ticks in each world loaded at enable
		// time.
		for(World w : Bukkit.getWorlds()) {
			w.setGameRuleValue("doDaylightCycle", "false");
			w.setTime(5000L);
		}
		Data.killsblau = 0;
		Data.killsrot = 0;
		
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage(Data.getPrefix() + "§7Das Plugin wurde §aaktiviert§7!");
		Bukkit.getConsoleSender().sendMessage(Data.getPrefix() + "§7Plugin by _Nordwind");
		Bukkit.getConsoleSender().sendMessage("");
		
		getServer().getPluginManager().registerEvents(new LISTENER_PlayerJoin(), this);
		getServer().getPluginManager().registerEvents(new LISTENER_Move(), this);
		getServer().getPluginManager().registerEvents(new LISTENER_PlayerQuit(), this);
		getServer().getPluginManager().registerEvents(new LISTENER_Interact(), this);
		getServer().getPluginManager().registerEvents(new LISTENER_PlayerDamage(), this);
		getServer().getPluginManager().registerEvents(new LISTENER_Login(), this);
		getServer().getPluginManager().registerEvents(new LISTENER_Prevent(), this);
		getServer().getPluginManager().registerEvents(new LISTENER_Block(), this);
		getServer().getPluginManager().registerEvents(new LISTENER_ServeListPingEvent(), this);
		getServer().getPluginManager().registerEvents(new LISTENER_Chat(), this);
		
		// The update check runs only when Setup.Autoupdater is true; otherwise UpdateAviable keeps
		// its default of false.
		if(Main.getInstance().getConfig().getBoolean("Setup.Autoupdater")) {
			CheckUpdate();
		}
		
		// getCommand returns null for a command not declared in plugin.yml, so setup must be
		// declared there.
		getCommand("setup").setExecutor(new COMMAND_setup());
	}
	
	public void onDisable() {
		instance = null;
	
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage(Data.getPrefix() + "§7Das Plugin wurde §cdeaktiviert§7!");
		Bukkit.getConsoleSender().sendMessage(Data.getPrefix() + "§7Plugin by _Nordwind");
		Bukkit.getConsoleSender().sendMessage("");
		super.onDisable();
	}
	
	public static Main getInstance() {
		return instance;
	}
	
	public String getServerVersion() {
		if(version != null) return version;
		
		// Takes the last segment of the server implementation's package name: a package ending in
		// .v1_8_R3 gives "v1_8_R3", which matches Version_Pattern and is returned as "v1_8_R3.",
		// while a segment without that form yields an empty string.
		String pkg = Bukkit.getServer().getClass().getPackage().getName();
		String version = pkg.substring(pkg.lastIndexOf(".") + 1);
		
		if(!Version_Pattern.matcher(version).matches()) {
			version = "";
		}
		return version = !version.isEmpty()? version + "." : "";
	}
	
	// Asks the update API at Setup.Autoupdater_URL for the latest version of the resource
	private void CheckUpdate() {
		// Resource id sent in the request body.
		int rsid = 54522;
		// Local version from plugin.yml as an integer with the dots removed, so "1.2" becomes 12.
		int localversion = getVersionNumber(getDescription().getVersion());
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(getConfig().getString("Setup.Autoupdater_URL")).openConnection();
			// Output must be enabled before getOutputStream can send the form-encoded POST body.
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.getOutputStream().write(("key=YOUR_API_KEY&resource=" + rsid).getBytes("UTF-8"));
			// Only the first line of the response is read and treated as the version string.
			String content = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine();
			
			// A response that is no version (letters, or an empty body) counts as a failed check.
			int onlineVersion = getVersionNumber(content);
			// Stored only after parsing succeeded, because a parse failure jumps to the catch
			// blocks first.
			onlineversion = content;
			
			// With online "1.3" the number is 13, which beats a local 12, so the flag is set and a
			// notice goes to the console; an equal or lower number changes nothing.
			if(onlineVersion > localversion) {
				UpdateAviable = true;
				Bukkit.getConsoleSender().sendMessage(Data.getPrefix() + "§a-=> §4§lUpdate auf SpigotMC! Download: §a§lhttps://www.spigotmc.org/resources/oneline-bedwars-training.54522/");
				
				
			}
		} catch (MalformedURLException e) {
			// Both catch blocks print the same message and leave UpdateAviable unchanged.
			Bukkit.getConsoleSender().sendMessage(Data.getPrefix() + "Fehler waehrend der Verbindung");
		} catch (IOException | NumberFormatException | NullPointerException e) {
			Bukkit.getConsoleSender().sendMessage(Data.getPrefix() + "Fehler waehrend der Verbindung");
		}
	}
	/**
	 * Removes every dot and parses the rest, so "1.0.5" gives 105; letters throw
	 * NumberFormatException and null throws NullPointerException, both of which CheckUpdate
	 * catches.
	 */
	public int getVersionNumber(String version) {
		return Integer.parseInt(version.replace(".", ""));
	}
}
