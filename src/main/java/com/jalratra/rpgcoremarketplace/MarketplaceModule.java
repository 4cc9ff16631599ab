/*
 * Registers a core module named "Marketplace" and builds its single marketplace GUI when
 * constructed. The GUI receives the plugin, this module and the craft item module fetched from the
 * running core.
 */
package com.jalratra.rpgcoremarketplace;

import com.jalratra.AbstractRPGCore.AbstractCore;
import com.jalratra.AbstractRPGCore.AbstractModule;
import com.jalratra.craftrpgcore.CraftItemModule;
import com.jalratra.craftrpgcore.CraftRPGCore;
import com.jalratra.rpgcoremarketplace.marketplace.MarketPlaceGUI;

public class MarketplaceModule extends AbstractModule {

    private MarketPlaceGUI marketPlaceGUI;

    public MarketplaceModule (AbstractCore abstractCore, RPGCoreMarketplace plugin) {
        super(abstractCore, "Marketplace");
        this.marketPlaceGUI = new MarketPlaceGUI(plugin, this, CraftRPGCore.inst().getInternalCore().
                getModule(CraftItemModule.class, true));
    }

    public MarketPlaceGUI getMarketPlaceGUI() {
        return marketPlaceGUI;
    }
}
