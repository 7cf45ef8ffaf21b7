package me.selvivex.spigotmc.org.oneline.listener;

import me.selvivex.spigotmc.org.oneline.Data;
import me.selvivex.spigotmc.org.oneline.state.GameState;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;

public class LISTENER_PlayerDamage implements Listener{

	
	@EventHandler
	public void onDamage(EntityDamageByEntityEvent e) {
		// Outside LOBBY and RESTART, hits deal knockback only: no damage, and both players are healed.
		if(Data.getGameState() == GameState.LOBBY || Data.getGameState() == GameState.RESTART) {
			e.setCancelled(true);
		}else {
		e.setDamage(0);
		// Only a hit of one player on another heals both.
		if(e.getDamager() instanceof Player && e.getEntity() instanceof Player) {
		Player k = (Player) e.getDamager();
		Player p = (Player) e.getEntity();
		k.setHealth(20);
		p.setHealth(20);
		}
		}
			}
	
	@EventHandler
	public void onDeath(PlayerDeathEvent e) {
		// Drops are cleared so no items fall into the map.
		e.setDeathMessage(null);
		e.getDrops().clear();
	}
	
	
}
