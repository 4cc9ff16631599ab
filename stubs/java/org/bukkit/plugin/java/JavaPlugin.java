/* Stand-in for the game server API: a plug-in that the server enables and disables; its files are in plugins/<class name>/. */
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Bukkit;

public abstract class JavaPlugin {

    public void onEnable() {
    }

    public void onDisable() {
    }

    public File getDataFolder() {
        return new File(Bukkit.getWorldContainer(), "plugins/" + getClass().getSimpleName());
    }
}
