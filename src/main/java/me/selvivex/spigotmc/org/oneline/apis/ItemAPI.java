package me.selvivex.spigotmc.org.oneline.apis;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds named items: plain, with an amount, or with one enchantment.
 */
public class ItemAPI {

	public static ItemStack createItem(Material m, int subid, String name) {
		return createItemmenge(m, subid, 1, name);
	}

	public static ItemStack createItemmenge(Material m, int subid, int amount, String name) {
		// The subid is cast to short as the item's data value, so values outside the short range
		// wrap: 65537 becomes 1.
		ItemStack item = new ItemStack(m, amount, (short) subid);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		// The meta is a copy, so the name only sticks once it is set back.
		item.setItemMeta(meta);
		return item;
	}

	public static ItemStack createItemenchantment(Material m, int subid, String name, Enchantment ench, int level) {
		ItemStack item = createItem(m, subid, name);
		// Unsafe: the level may lie above the enchantment's normal maximum.
		item.addUnsafeEnchantment(ench, level);
		return item;
	}
}
