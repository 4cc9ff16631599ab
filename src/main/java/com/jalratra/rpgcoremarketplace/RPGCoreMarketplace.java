/*
 * Plugin entry point. On enable it creates the marketplace module, keeps it in a field and
 * registers it with the core. On disable it runs the GUI cleanup through that same field.
 */
package com.jalratra.rpgcoremarketplace;

import com.jalratra.craftrpgcore.CraftRPGCore;

import org.bukkit.plugin.java.JavaPlugin;

public final class RPGCoreMarketplace extends JavaPlugin {

    private MarketplaceModule module = null;

    @Override
    public void onEnable() {
        CraftRPGCore.inst().getInternalCore().registerModule(module = new MarketplaceModule(CraftRPGCore.inst().getInternalCore(), this));
    }

    @Override
    public void onDisable() {
        module.getMarketPlaceGUI().cleanup();
    }
}
