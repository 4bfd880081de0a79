// Stand-in for WorldGuard's region manager: the regions of one world, by id.
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class RegionManager {
    private final Map<String, ProtectedRegion> regions = new TreeMap<>();

    /**
     * Returns the live map, sorted by id; WorldGuard gives an unmodifiable snapshot.
     */
    public Map<String, ProtectedRegion> getRegions() {
        return regions;
    }

    public ProtectedRegion getRegion(String id) {
        return regions.get(id);
    }

    public boolean hasRegion(String id) {
        return regions.containsKey(id);
    }

    public void addRegion(ProtectedRegion region) {
        regions.put(region.getId(), region);
    }

    public Set<ProtectedRegion> removeRegion(String id) {
        ProtectedRegion removed = regions.remove(id);
        return removed == null ? Set.of() : Set.of(removed);
    }
}
