/* Stand-in for the game server API: a window or a player's inventory. Stacks that are air or of amount 0 count as empty. */
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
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

    /** Puts each stack into free slots, at most 64 (the stack size of every material here) a slot; returns what did not fit by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack rest = items[i].clone();
            for (int slot = firstEmpty(); slot != -1 && rest.getAmount() > 0; slot = firstEmpty()) {
                ItemStack part = rest.clone();
                part.setAmount(Math.min(64, rest.getAmount()));
                setItem(slot, part);
                rest.setAmount(rest.getAmount() - part.getAmount());
            }
            if (rest.getAmount() > 0) leftover.put(i, rest);
        }
        return leftover;
    }

    @Override
    public Iterator<ItemStack> iterator() {
        return Arrays.asList(getContents()).iterator();
    }
}
