/* Stand-in for the server's core plug-in: a 4-row chest window whose slots each show and run one element. */
package com.jalratra.craftrpgcore.Util.ChestGUI;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import com.jalratra.craftrpgcore.Util.DexRip.ItemBuilder;
import com.jalratra.craftrpgcore.Util.XMaterial;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class ChestGUI {

    /** The window each viewer has open. */
    protected final Map<Player, Inventory> currentOpen = new HashMap<>();
    private final ChestGUIExecutable[] elements = new ChestGUIExecutable[36];
    private final String title;

    /** The stand-in has no permissions: every player may use the window. */
    public ChestGUI(JavaPlugin owner, String permission, String title) {
        this.title = title;
    }

    public void setElementAt(int column, int row, ChestGUIExecutable element) {
        setElementAt(row * 9 + column, element);
    }

    public void setElementAt(int slot, ChestGUIExecutable element) {
        elements[slot] = element;
    }

    /** Fills each slot with its element's icon for the player, in a new window or in the one already shown. */
    public void showTo(Player player, boolean newWindow) {
        Inventory window = newWindow ? new Inventory(elements.length, title, this) : currentOpen.get(player);
        for (int i = 0; i < elements.length; i++) {
            window.setItem(i, elements[i] == null ? null : elements[i].iconByDefault(player));
        }
        if (newWindow) {
            player.openInventory(window);
            currentOpen.put(player, window);
        }
    }

    /** Runs the clicked element: a GUI it returns is shown, else an element made to re-draw re-draws the window. */
    public void click(Player player, Inventory window, int slot, ClickType click) {
        if (slot < 0 || slot >= elements.length || elements[slot] == null) return;
        ChestGUIExecutable element = elements[slot];
        ChestGUI next = element.runOnClicked(player, player::setItemOnCursor, item -> window.setItem(slot, item),
                window.getItem(slot), player.getItemOnCursor(), click);
        if (next != null) {
            next.showTo(player, true);
        } else if (element.redraw && currentOpen.get(player) == window) {
            showTo(player, false);
        }
    }

    public void close(Player player) {
        currentOpen.remove(player);
    }

    public abstract static class ChestGUIExecutable {

        private final boolean redraw;

        /** @param redraw whether a click that opens no other GUI re-draws the window */
        public ChestGUIExecutable(boolean redraw) {
            this.redraw = redraw;
        }

        public abstract ItemStack iconByDefault(Player player);

        public abstract ChestGUI runOnClicked(Player player, Consumer<ItemStack> ontoPlayer, Consumer<ItemStack> ontoGUI,
                                              ItemStack guiButton, ItemStack using, ClickType actionType);

        /** A blank pane that does nothing. */
        public static ChestGUIExecutable makePanelOf(XMaterial material) {
            return new ChestGUIExecutable(false) {
                @Override
                public ItemStack iconByDefault(Player player) {
                    return ItemBuilder.start(material).displayName(" ").build();
                }

                @Override
                public ChestGUI runOnClicked(Player player, Consumer<ItemStack> ontoPlayer, Consumer<ItemStack> ontoGUI,
                                             ItemStack guiButton, ItemStack using, ClickType actionType) {
                    return null;
                }
            };
        }
    }
}
