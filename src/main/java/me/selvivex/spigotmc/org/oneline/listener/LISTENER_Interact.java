/*
 * Lets players leave the server by right-clicking the leave item in LOBBY or RESTART. The item is
 * matched by its display name against Setup.Item_Spiel_verlassen_Name with & turned into §, the
 * same name the join handler gives the item in slot 8.
 */
package me.selvivex.spigotmc.org.oneline.listener;

import me.selvivex.spigotmc.org.oneline.Data;
import me.selvivex.spigotmc.org.oneline.Main;
import me.selvivex.spigotmc.org.oneline.state.GameState;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class LISTENER_Interact  implements Listener{

	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		if(e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			if(e.getItem() != null) {
				if(Data.getGameState() == GameState.LOBBY || Data.getGameState()  == GameState.RESTART) {
				
					// The match ignores case, so any item with that name works.
					if(e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getConfig().getString("Setup.Item_Spiel_verlassen_Name").replaceAll("&", "§"))) {
		e.getPlayer().kickPlayer(Data.getPrefix()+ Main.getInstance().getConfig().getString("Setup.Item_Spiel_verlassen_kick_MSG").replace("&", "§"));
	}			}					
	
			}
		
	}		
	}
}
