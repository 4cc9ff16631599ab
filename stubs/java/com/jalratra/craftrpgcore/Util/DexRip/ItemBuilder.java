/* Stand-in for the server's core plug-in: builds a stack; '&' colour codes in names and lore are translated. */
package com.jalratra.craftrpgcore.Util.DexRip;

import java.util.List;

import com.jalratra.craftrpgcore.Util.XMaterial;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemMeta;
import org.bukkit.inventory.ItemStack;

public class ItemBuilder {

    private final ItemStack item;
    private final ItemMeta meta;

    /** @param copy whether to build on a copy of the stack rather than the stack itself */
    public ItemBuilder(ItemStack item, boolean copy) {
        this.item = copy ? item.clone() : item;
        this.meta = this.item.getItemMeta();
    }

    public static ItemBuilder start(Material material) {
        return new ItemBuilder(new ItemStack(material), false);
    }

    public static ItemBuilder start(XMaterial material) {
        return start(material.parseMaterial());
    }

    public ItemBuilder displayName(String name) {
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
        return this;
    }

    public ItemBuilder appendLore(String line) {
        return addLore(line, false);
    }

    public ItemBuilder prependLore(String line) {
        return addLore(line, true);
    }

    private ItemBuilder addLore(String line, boolean first) {
        List<String> lore = meta.getLore();
        lore.add(first ? 0 : lore.size(), ChatColor.translateAlternateColorCodes('&', line));
        meta.setLore(lore);
        return this;
    }

    public ItemStack build() {
        item.setItemMeta(meta);
        return item;
    }
}
