/* Stand-in for the server's core plug-in: an item definition, its id and properties (material, name, overstacking). */
package com.jalratra.AbstractRPGCore.Module.Item;

import java.util.Map;

public record RPGCoreItem(String id, Map<String, Object> properties) {
}
