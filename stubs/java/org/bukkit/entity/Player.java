/* Stand-in for the game server API: an online player; every message it gets is printed as "[name] text". */
package org.bukkit.entity;

import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends OfflinePlayer implements CommandSender {

    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location = new Location(0, 65, 0);
    private ItemStack cursor;
    private Inventory openInventory;

    public Player(String name, UUID uniqueId) {
        super(uniqueId);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    /** No custom name is ever set on the stand-in server. */
    public String getCustomName() {
        return null;
    }

    public Location getLocation() {
        return location.clone();
    }

    public void teleport(Location location) {
        this.location = location.clone();
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** Air while the cursor is empty. */
    public ItemStack getItemOnCursor() {
        return cursor == null ? new ItemStack(Material.AIR) : cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = item;
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    /** Opens a window, closing the one open before. */
    public void openInventory(Inventory window) {
        closeInventory();
        openInventory = window;
    }

    /** Closes the open window: the cursor item goes back into the inventory and the close event fires. */
    public void closeInventory() {
        Inventory window = openInventory;
        if (window == null) return;
        openInventory = null;
        if (cursor != null) {
            inventory.addItem(cursor);
            cursor = null;
        }
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, window));
    }

    /** Nothing to send: the stand-in has no client to keep in step. */
    public void updateInventory() {
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    /** A chat message made of components, printed as its chat JSON. */
    public void sendMessage(BaseComponent... components) {
        System.out.println("[" + name + "] " + ComponentSerializer.toString(components));
    }
}
