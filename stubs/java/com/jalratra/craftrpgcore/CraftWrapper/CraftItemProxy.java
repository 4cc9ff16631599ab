/* Stand-in for the server's core plug-in: the properties of a registered item's stack. */
package com.jalratra.craftrpgcore.CraftWrapper;

import java.util.Map;

public class CraftItemProxy {

    private final Map<String, Object> properties;

    public CraftItemProxy(Map<String, Object> properties) {
        this.properties = properties;
    }

    public int getInt(String key, int defaultValue) {
        return properties.get(key) instanceof Number number ? number.intValue() : defaultValue;
    }
}
