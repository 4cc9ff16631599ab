/* Stand-in for the server's core plug-in: material names that stay the same across server versions. */
package com.jalratra.craftrpgcore.Util;

import org.bukkit.Material;

public enum XMaterial {
    BLACK_STAINED_GLASS_PANE, RED_WOOL, GREEN_WOOL;

    public Material parseMaterial() {
        return Material.valueOf(name());
    }
}
