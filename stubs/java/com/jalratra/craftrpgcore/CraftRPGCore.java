/* Stand-in for the server's core plug-in: the plug-in itself. It registers the item and hologram modules, owns the /rc
   command and routes clicks and closes to the chest window's GUI; on disable it saves every configuration still in use. */
package com.jalratra.craftrpgcore;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.jalratra.AbstractRPGCore.AbstractCore;
import com.jalratra.AbstractRPGCore.Module.Item.RPGCoreItem;
import com.jalratra.craftrpgcore.CraftWrapper.CraftItemProxy;
import com.jalratra.craftrpgcore.HolographicTags.CraftEntityHoloTagModule;
import com.jalratra.craftrpgcore.Util.ChestGUI.ChestGUI;
import com.jalratra.craftrpgcore.Util.CommandHandling.BranchingCommandHandler;
import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class CraftRPGCore extends JavaPlugin implements Listener {

    private static CraftRPGCore instance;
    private static BranchingCommandHandler commandRoot;

    private AbstractCore internalCore;

    public static CraftRPGCore inst() {
        return instance;
    }

    public static BranchingCommandHandler getCommandRoot() {
        return commandRoot;
    }

    public AbstractCore getInternalCore() {
        return internalCore;
    }

    @Override
    public void onEnable() {
        instance = this;
        internalCore = new AbstractCore(getDataFolder());
        internalCore.registerModule(new CraftItemModule(internalCore));
        internalCore.registerModule(new CraftEntityHoloTagModule(internalCore));
        Bukkit.registerCommand(commandRoot = new BranchingCommandHandler("rc"));
        Bukkit.getPluginManager().registerEvents(this, this);
    }

    @Override
    public void onDisable() {
        try {
            internalCore.getConfiguratorFactory().saveAll();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void doCancel(Event event) {
        event.setCancelled(true);
    }

    /** The properties of a registered item's stack, null for any other stack. */
    public static CraftItemProxy wrap(ItemStack stack) {
        CraftItemModule items = AbstractCore.inst().getModule(CraftItemModule.class, true);
        for (RPGCoreItem item : items.getCoreItemModule().getItemRegister().values()) {
            if (items.getAsItemStack(null, item).isSimilar(stack)) return new CraftItemProxy(item.properties());
        }
        return null;
    }

    @EventHandler
    public void on(InventoryClickEvent e) {
        if (e.getInventory().getHolder() instanceof ChestGUI gui) {
            doCancel(e);
            gui.click(e.getWhoClicked(), e.getInventory(), e.getSlot(), e.getClick());
        }
    }

    @EventHandler
    public void on(InventoryCloseEvent e) {
        if (e.getInventory().getHolder() instanceof ChestGUI gui) gui.close(e.getPlayer());
    }
}
