/*
 * Handles the setup command. Players with the permission named in Setup.Permission_cmd_setup can
 * store team spawns and the death height, put the server into the WARTUNG state or ask for the
 * plugin version. The console can only ask for the version. Version replies compare the plugin.yml
 * version with the result Main's update check left behind.
 */
package me.selvivex.spigotmc.org.oneline.commands;

import me.selvivex.spigotmc.org.oneline.Data;
import me.selvivex.spigotmc.org.oneline.Main;
import me.selvivex.spigotmc.org.oneline.apis.SpawnAPI;
import me.selvivex.spigotmc.org.oneline.state.GameState;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class COMMAND_setup implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		if(sender instanceof Player) {
			Player p = (Player) sender;
			// The required permission node is read from the config on each call rather than fixed
			// in code.
			if(p.hasPermission(Main.getInstance().getConfig().getString("Setup.Permission_cmd_setup"))) {
				
				// Two arguments select setspawn with a team name, compared ignoring case, so
				// /setup setspawn ROT stores the red spawn.
				if(args.length == 2) {
					if(args[0].equalsIgnoreCase("setspawn")) {
						
						if(args[1].equalsIgnoreCase("rot")) {
							SpawnAPI.setSpawnRot(p);
							return true;
							
						}else
							if(args[1].equalsIgnoreCase("blau")) {
							SpawnAPI.setSpawnBlau(p);
							return true;
						}else {
							p.sendMessage(Data.getPrefix() + "§cNutze /setup setspawn [Rot, Blau]");
						}
					
				}

				
			}else
				
				if(args.length == 1) {
					// One argument chooses among wartung, setheight, version and its alias ver.
					if(args[0].equalsIgnoreCase("wartung")) {
					// The maintenance state lasts until the next reload, because Main.onEnable
					// sets the state back to LOBBY; nomove is cleared as well.
					Data.setGameState(GameState.WARTUNG);
					Data.nomove = false;
					p.sendMessage(Data.getPrefix() + "§7Um die Wartung zu beenden, nutze §8/rl§7!");
					
					}else
					if(args[0].equalsIgnoreCase("setheight")) {
						SpawnAPI.setDeathHight(p);		
					}else
						if(args[0].equalsIgnoreCase("version")) {
							// UpdateAviable is true only after a check found a newer version, so
							// with the updater off or failing this branch reports the version as
							// current.
							if(Main.getInstance().UpdateAviable) {
								p.sendMessage(Data.getPrefix() + "§7Dieser Server verwendet die Plugin Version: §6" + Main.getInstance().getDescription().getVersion() + "§8. §7Diese Version ist §cnicht §7aktuell§8. §7Aktuelle Version §6" + Main.getInstance().onlineversion);
							}else
								p.sendMessage(Data.getPrefix() + "§7Dieser Server verwendet die Plugin Version: §6" + Main.getInstance().getDescription().getVersion() + "§8. §7Diese Version ist §aaktuell§8.");
							
							
						}else
							if(args[0].equalsIgnoreCase("ver")) {
								// Gives the same replies as version.
								if(Main.getInstance().UpdateAviable) {
									p.sendMessage(Data.getPrefix() + "§7Dieser Server verwendet die Plugin Version: §6" + Main.getInstance().getDescription().getVersion() + "§8. §7Diese Version ist §cnicht §7aktuell§8. §7Aktuelle Version §6" + Main.getInstance().onlineversion);
								}else
									p.sendMessage(Data.getPrefix() + "§7Dieser Server verwendet die Plugin Version: §6" + Main.getInstance().getDescription().getVersion() + "§8. §7Diese Version ist §aaktuell§8.");
								
							}
				}else {
				// Reached for any argument count other than one or two.
				p.sendMessage(Data.getPrefix() + "§7Nutze §c/setup §7[§csetspawn§7] §7(§cRot§7, §1Blau§7) §8/ §c/setup §7[§csetheight§7, §cversion§7]");				
			}
			
				
			}else {
				// The denial text from the config gets the same & to § conversion as the prefix.
				p.sendMessage(Data.getPrefix() + Main.getInstance().getConfig().getString("Setup.No_permission").replace("&", "§"));
			}
		}else
			
			if(args.length == 0) {
				// Non-player senders get this usage line when no argument is given, and all
				// replies in this branch go to the console sender.
				Bukkit.getConsoleSender().sendMessage(Data.getPrefix() + "§7Nutze §c/setup §7[§cversion§7]");				
			}else
				if(args.length == 1) {
					// The console accepts only version and ver, which are answered like the player
					// branch.
					if(args[0].equalsIgnoreCase("version")) {
						if(Main.getInstance().UpdateAviable) {
							Bukkit.getConsoleSender().sendMessage(Data.getPrefix() + "§7Dieser Server verwendet die Plugin Version: §6" + Main.getInstance().getDescription().getVersion() + "§8. §7Diese Version ist §cnicht §7aktuell§8. §7Aktuelle Version §6" + Main.getInstance().onlineversion);
						}else
							Bukkit.getConsoleSender().sendMessage(Data.getPrefix() + "§7Dieser Server verwendet die Plugin Version: §6" + Main.getInstance().getDescription().getVersion() + "§8. §7Diese Version ist §aaktuell§8.");
						
						
					}else
						if(args[0].equalsIgnoreCase("ver")) {
							if(Main.getInstance().UpdateAviable) {
								Bukkit.getConsoleSender().sendMessage(Data.getPrefix() + "§7Dieser Server verwendet die Plugin Version: §6" + Main.getInstance().getDescription().getVersion() + "§8. §7Diese Version ist §cnicht §7aktuell§8. §7Aktuelle Version §6" + Main.getInstance().onlineversion);
							}else
								Bukkit.getConsoleSender().sendMessage(Data.getPrefix() + "§7Dieser Server verwendet die Plugin Version: §6" + Main.getInstance().getDescription().getVersion() + "§8. §7Diese Version ist §aaktuell§8.");
							
						}	
				}
		
		// Returning true keeps Bukkit from also printing the usage text from plugin.yml.
		return true;
	}

}
