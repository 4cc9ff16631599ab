/* Stand-in for the game server API: a player's 36 slots; the main hand is the held slot. */
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {

    private int heldItemSlot;

    public PlayerInventory() {
        super(36, "Inventory", null);
    }

    public void setHeldItemSlot(int slot) {
        heldItemSlot = slot;
    }

    public ItemStack getItemInMainHand() {
        ItemStack held = getItem(heldItemSlot);
        return held == null ? new ItemStack(Material.AIR) : held;
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(heldItemSlot, item);
    }
}
