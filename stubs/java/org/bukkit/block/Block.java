/* Stand-in for the game server API: a block of the stand-in server's world. */
package org.bukkit.block;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;

/**
 * Unlike Bukkit, where Block is an interface obtained from a World, this stub is built from bare
 * coordinates, and its location carries no world.
 */
public class Block {

    private final int x;
    private final int y;
    private final int z;

    public Block(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return Bukkit.getBlockType(x, y, z);
    }

    public void setType(Material type) {
        Bukkit.setBlockType(x, y, z, type);
    }

    public Block getRelative(BlockFace face) {
        return new Block(x + face.modX, y + face.modY, z + face.modZ);
    }

    public Location getLocation() {
        return new Location(x, y, z);
    }
}
