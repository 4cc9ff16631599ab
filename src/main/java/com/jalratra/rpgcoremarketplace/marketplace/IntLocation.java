package com.jalratra.rpgcoremarketplace.marketplace;

import org.bukkit.Location;

/**
 * The block position of a location, kept apart from the location so that a later add on it does not move the key.
 */
public record IntLocation(int x, int y, int z) {

    public IntLocation(Location location) {
        this(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }
}
