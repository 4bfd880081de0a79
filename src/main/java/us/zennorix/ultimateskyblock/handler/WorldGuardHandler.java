/*
 * Static helpers over the WorldGuard regions of the island world and its nether. The world is
 * found from general.worldName (default skyworld) plus a suffix, "" for the overworld or
 * "_nether". Region ids are the island name followed by "island" or "nether", so island 1,1 owns
 * 1,1island and 1,1nether. Each call reads the config and looks the world and region manager up
 * afresh.
 */
package us.zennorix.ultimateskyblock.handler;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.Set;

import org.bukkit.Bukkit;

import us.zennorix.ultimateskyblock.uSkyBlock;

public class WorldGuardHandler {
    public static Set<String> getNetherRegionIds() {
        return regions("_nether").getRegions().keySet();
    }

    public static boolean hasIslandRegion(String islandName) {
        return regions("").hasRegion(islandName + "island");
    }

    public static ProtectedRegion getNetherRegion(String islandName) {
        return regions("_nether").getRegion(islandName + "nether");
    }

    public static boolean removeNetherRegion(String islandName) {
        // removeRegion hands back the removed regions, so a non-empty set means the region was
        // there.
        return !regions("_nether").removeRegion(islandName + "nether").isEmpty();
    }

    // A locked island's region denies entry; its owners and members are not touched.
    public static void updateLockStatus(ProtectedRegion region, boolean locked) {
        // Unlocking clears the flag with null rather than setting ALLOW.
        region.setFlag(Flags.ENTRY, locked ? StateFlag.State.DENY : null);
    }

    private static RegionManager regions(String worldSuffix) {
        String islandWorld = uSkyBlock.getInstance().getConfig().getString("general.worldName", "skyworld");
        return WorldGuard.getInstance().getPlatform().getRegionContainer()
                .get(BukkitAdapter.adapt(Bukkit.getWorld(islandWorld + worldSuffix)));
    }
}
