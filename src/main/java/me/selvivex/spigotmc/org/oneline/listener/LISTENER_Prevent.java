/*
 * Each handler cancels its event outright, with no check of player, world or game state.
 */
package me.selvivex.spigotmc.org.oneline.listener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.weather.WeatherChangeEvent;

/**
 * In every state: no hunger, no dropped items, no rain.
 */
public class LISTENER_Prevent implements Listener {

	@EventHandler
	public void onFood(FoodLevelChangeEvent e) {
		e.setCancelled(true);
	}

	@EventHandler
	public void onDrop(PlayerDropItemEvent e) {
		e.setCancelled(true);
	}

	@EventHandler
	public void onWeather(WeatherChangeEvent e) {
		// toWeatherState is true when the change is to rain, so switching back to clear weather
		// still goes through.
		if(e.toWeatherState()) {
			e.setCancelled(true);
		}
	}
}
