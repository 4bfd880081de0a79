// Stand-in for WorldEdit's Bukkit adapter: hands the world on as it is.
package com.sk89q.worldedit.bukkit;

import org.bukkit.World;

public class BukkitAdapter {
    public static World adapt(World world) {
        return world;
    }
}
