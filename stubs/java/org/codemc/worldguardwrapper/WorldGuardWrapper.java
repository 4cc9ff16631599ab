/* Stand-in for the WorldGuard wrapper: the cuboid regions that the stand-in server defines. */
package org.codemc.worldguardwrapper;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.codemc.worldguardwrapper.region.IWrappedRegion;

public class WorldGuardWrapper {

    private static WorldGuardWrapper instance = new WorldGuardWrapper();

    /** Each region with its lowest and highest block corner. */
    private final Map<IWrappedRegion, int[]> regions = new LinkedHashMap<>();

    public static WorldGuardWrapper getInstance() {
        return instance;
    }

    /** A wrapper with no regions yet, for a server that starts. */
    public static void start() {
        instance = new WorldGuardWrapper();
    }

    public void addRegion(String id, int x1, int y1, int z1, int x2, int y2, int z2) {
        regions.put(() -> id, new int[]{Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2), Math.max(x1, x2), Math.max(y1, y2), Math.max(z1, z2)});
    }

    /** The regions that hold the location. */
    public Set<IWrappedRegion> getRegions(Location location) {
        int[] at = {location.getBlockX(), location.getBlockY(), location.getBlockZ()};
        return regions.entrySet().stream().filter(region -> {
            int[] box = region.getValue();
            for (int i = 0; i < 3; i++) {
                if (at[i] < box[i] || at[i] > box[i + 3]) return false;
            }
            return true;
        }).map(Map.Entry::getKey).collect(Collectors.toCollection(LinkedHashSet::new));
    }
}
