/* Stand-in for the server's core plug-in: the item module, which turns item definitions into stacks. */
package com.jalratra.craftrpgcore;

import com.jalratra.AbstractRPGCore.AbstractCore;
import com.jalratra.AbstractRPGCore.AbstractModule;
import com.jalratra.AbstractRPGCore.Module.Item.RPGCoreItem;
import com.jalratra.AbstractRPGCore.Module.Item.RPGCoreItemModule;
import com.jalratra.craftrpgcore.Util.DexRip.ItemBuilder;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CraftItemModule extends AbstractModule {

    private final RPGCoreItemModule coreItemModule;

    public CraftItemModule(AbstractCore core) {
        super(core, "Items");
        coreItemModule = new RPGCoreItemModule(core.getDataFolder());
    }

    public RPGCoreItemModule getCoreItemModule() {
        return coreItemModule;
    }

    /** One of the item: its material with its display name. */
    public ItemStack getAsItemStack(Player player, RPGCoreItem item) {
        return ItemBuilder.start(Material.valueOf((String) item.properties().get("material")))
                .displayName((String) item.properties().get("name"))
                .build();
    }
}
