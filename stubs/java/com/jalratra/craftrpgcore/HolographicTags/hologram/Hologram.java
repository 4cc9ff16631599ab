/* Stand-in for the server's core plug-in: a floating text. */
package com.jalratra.craftrpgcore.HolographicTags.hologram;

import java.util.List;
import java.util.function.Function;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class Hologram {

    private final String text;
    private final Function<Player, String> perPlayerText;
    private final Location location;
    private final List<Hologram> shown;

    public Hologram(String text, Function<Player, String> perPlayerText, Location location, List<Hologram> shown) {
        this.text = text;
        this.perPlayerText = perPlayerText;
        this.location = location.clone();
        this.shown = shown;
    }

    /** What the player sees, colour codes translated. */
    public String getText(Player viewer) {
        return ChatColor.translateAlternateColorCodes('&', perPlayerText == null ? text : perPlayerText.apply(viewer));
    }

    public Location getLocation() {
        return location;
    }

    /** Removes it from the world. */
    public void setDestruct() {
        shown.remove(this);
    }
}
