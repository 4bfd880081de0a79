// Stand-in for WorldGuard 7: platform and region container in one, regions in memory.
package com.sk89q.worldguard;

import com.sk89q.worldguard.protection.managers.RegionManager;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.World;

public final class WorldGuard {
    private static final WorldGuard INSTANCE = new WorldGuard();
    private final Map<World, RegionManager> regionManagers = new HashMap<>();

    public static WorldGuard getInstance() {
        return INSTANCE;
    }

    public WorldGuard getPlatform() {
        return this;
    }

    public WorldGuard getRegionContainer() {
        return this;
    }

    public RegionManager get(World world) {
        // Always gives a manager, making one on first use; WorldGuard's container may return null.
        return regionManagers.computeIfAbsent(world, key -> new RegionManager());
    }
}
