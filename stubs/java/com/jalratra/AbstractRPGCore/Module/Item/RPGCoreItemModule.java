/* Stand-in for the server's core plug-in: the item definitions of items.yml in the core's folder, else of the default resource. */
package com.jalratra.AbstractRPGCore.Module.Item;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import com.jalratra.AbstractRPGCore.Util.Config.AbstractSingleFileConfigurator;

public class RPGCoreItemModule {

    private final Map<String, RPGCoreItem> itemRegister = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public RPGCoreItemModule(File dataFolder) {
        AbstractSingleFileConfigurator.read(new File(dataFolder, "items.yml"), "items.yml")
                .forEach((id, properties) -> itemRegister.put(id, new RPGCoreItem(id, (Map<String, Object>) properties)));
    }

    /** Item id to item. */
    public Map<String, RPGCoreItem> getItemRegister() {
        return itemRegister;
    }
}
