/*
 * Builds a sidebar scoreboard for each game phase. Each method creates a fresh scoreboard with one
 * dummy objective, fills its lines from config and Data, and assigns it to the given player,
 * replacing whatever board they had. The in-game board reads the team sets and team kill counters
 * when it is built, so it must be rebuilt to show new values.
 */
package me.selvivex.spigotmc.org.oneline.methoden;

import me.selvivex.spigotmc.org.oneline.Data;
import me.selvivex.spigotmc.org.oneline.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.ScoreboardManager;

public class Scoreboard {
    //Warte Scoreboard
	public static void setWarteScoreboard(Player p) {
		ScoreboardManager sm = Bukkit.getScoreboardManager();
		org.bukkit.scoreboard.Scoreboard board = sm.getNewScoreboard();
		// The objective name "test" only has to be unique within this new board, so repeated calls
		// never collide.
		Objective o = board.registerNewObjective("test", "dummy");
		o.setDisplaySlot(DisplaySlot.SIDEBAR);
		o.setDisplayName("§7» " + Main.getInstance().getConfig().getString("Setup.serverip").replace("&", "§") + " §7«");
		
		// Sidebar lines are keyed by their text and sorted by score from high to low. "§b " and
		// "§b" are distinct entries that both render as blank lines above and below the configured
		// line.
		o.getScore("§b ").setScore(2);
		o.getScore(Main.getInstance().getConfig().getString("Setup.Scoreboard_lobby_line1").replace("&", "§")).setScore(1);
		o.getScore("§b").setScore(0);
		
		p.setScoreboard(board);
	}
	//Lobby Scoreboard
	public static void setLobbyScoreboard(Player p) {
		ScoreboardManager sm = Bukkit.getScoreboardManager();
		org.bukkit.scoreboard.Scoreboard board = sm.getNewScoreboard();
		Objective o = board.registerNewObjective("test", "dummy");
		o.setDisplaySlot(DisplaySlot.SIDEBAR);
		o.setDisplayName("§7» " + Main.getInstance().getConfig().getString("Setup.serverip").replace("&", "§") + " §7«");
		
		o.getScore("§b ").setScore(2);
		// This board reads Scoreboard_warte_line1, while setWarteScoreboard reads
		// Scoreboard_lobby_line1.
		o.getScore(Main.getInstance().getConfig().getString("Setup.Scoreboard_warte_line1").replace("&", "§")).setScore(1);
		o.getScore("§b").setScore(0);
		
		p.setScoreboard(board);
	}
	
	//INGAME
	public static void setIngameScoreboard(Player p) {
		// Takes the first two online players in iteration order. The first becomes p1 and each
		// later one overwrites p2, so with three players p2 is the third. It needs at least two
		// online players for p2 to be set.
		Player p1 = null,p2 = null;
		int i = 0;
		for(Player all : Bukkit.getOnlinePlayers()) {
			 i++;
			 if(i == 1) {
				 p1 = all;
			 }else {
				p2 = all;
			    }
		}
		ScoreboardManager sm = Bukkit.getScoreboardManager();
		org.bukkit.scoreboard.Scoreboard board = sm.getNewScoreboard();
		Objective o = board.registerNewObjective("test", "dummy");
		o.setDisplaySlot(DisplaySlot.SIDEBAR);
		o.setDisplayName("§7» " + Main.getInstance().getConfig().getString("Setup.serverip").replace("&", "§") + " §7«");
		
		// Lines run from score 5 down to -1. The lone colour codes "§4", "§b" and "§c" are
		// distinct invisible entries that act as blank separators.
		o.getScore("§4").setScore(5);
		o.getScore(Main.getInstance().getConfig().getString("Setup.Player_name_color").replace("&", "§") + p1.getName()).setScore(4);
		// The kill line shows the whole team's count (killsrot or killsblau) for whichever set
		// holds p1, and it is left out if p1 is in neither set.
		if(Data.rot.contains(p1)) {
			  o.getScore("§5" + Main.getInstance().getConfig().getString("Setup.Scorebord_kills_pfeil").replace("&", "§") + "➥" + "§b " + Main.getInstance().getConfig().getString("Setup.Scorebaord_kills_farbe").replace("&", "§") + Data.killsrot).setScore(3);
			}else if(Data.blau.contains(p1)) {
			o.getScore("§a" + Main.getInstance().getConfig().getString("Setup.Scorebord_kills_pfeil").replace("&", "§")+ "➥" + "§d " + Main.getInstance().getConfig().getString("Setup.Scorebaord_kills_farbe").replace("&", "§") + Data.killsblau).setScore(3);
		}
		o.getScore("§b").setScore(2);
		o.getScore(Main.getInstance().getConfig().getString("Setup.Player_name_color").replace("&", "§") + p2.getName()).setScore(1);
		if(Data.rot.contains(p2)) {
			 // The colour prefixes differ from p1's line (§c/§f against §5/§b), so two kill lines
			 // with the same text still stay separate entries. For example, two red players both
			 // at 0 kills would otherwise merge into one line.
			 o.getScore("§c" + Main.getInstance().getConfig().getString("Setup.Scorebord_kills_pfeil").replace("&", "§") + "➥" + "§f " + Main.getInstance().getConfig().getString("Setup.Scorebaord_kills_farbe").replace("&", "§") + Data.killsrot).setScore(0);
		}else if(Data.blau.contains(p2)) {
			o.getScore("§0" + Main.getInstance().getConfig().getString("Setup.Scorebord_kills_pfeil").replace("&", "§") + "➥" + "§e " + Main.getInstance().getConfig().getString("Setup.Scorebaord_kills_farbe").replace("&", "§") + Data.killsblau).setScore(0);
		}
		o.getScore("§c").setScore(-1);
		
		p.setScoreboard(board);
	}
	//Ending
	public static void setEndingScoreboard(Player p) {
			ScoreboardManager sm = Bukkit.getScoreboardManager();
			org.bukkit.scoreboard.Scoreboard board = sm.getNewScoreboard();
			Objective o = board.registerNewObjective("test", "dummy");
			o.setDisplaySlot(DisplaySlot.SIDEBAR);
			// The ending board is titled with the game name instead of the server IP, and it fills
			// only scores 2, 0 and -1.
			o.setDisplayName("§7» " + Main.getInstance().getConfig().getString("Setup.game_name").replace("&", "§") + " §7«");
			
			o.getScore("§5").setScore(2);
			o.getScore(Main.getInstance().getConfig().getString("Setup.Scoreboard_end_serverip").replace("&", "§")).setScore(0);
			o.getScore("§b").setScore(-1);
			
			p.setScoreboard(board);
		}
}
