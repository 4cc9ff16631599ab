/* Stand-in for the game server API: a window or a player's inventory. Stacks that are air or of amount 0 count as empty. */
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.Iterator;

import org.bukkit.Material;

public class Inventory implements Iterable<ItemStack> {

    private final ItemStack[] contents;
    private final String title;
    private final Object holder;

    public Inventory(int size, String title, Object holder) {
        this.contents = new ItemStack[size];
        this.title = title;
        this.holder = holder;
    }

    public String getTitle() {
        return title;
    }

    /** Whoever made the window. */
    public Object getHolder() {
        return holder;
    }

    /** The live stacks, null where a slot is empty. */
    public ItemStack[] getContents() {
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] != null && (contents[i].getType() == Material.AIR || contents[i].getAmount() <= 0)) {
                contents[i] = null;
            }
        }
        return contents;
    }

    public ItemStack getItem(int slot) {
        return getContents()[slot];
    }

    public void setItem(int slot, ItemStack item) {
        contents[slot] = item == null ? null : item.clone();
    }

    public int firstEmpty() {
        return Arrays.asList(getContents()).indexOf(null);
    }

    /** Puts each stack into the first free slot. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            int slot = firstEmpty();
            if (slot != -1) setItem(slot, item);
        }
    }

    @Override
    public Iterator<ItemStack> iterator() {
        return Arrays.asList(getContents()).iterator();
    }
}
