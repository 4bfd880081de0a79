// Stand-in for the Minecraft server: plug-in manager, scheduler, and a main that runs the plug-in.
package org.bukkit;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    // Loads the main class that plugin.yml names, gives it its data folder, and enables it.
    public JavaPlugin enablePlugin(File dataFolder) throws ReflectiveOperationException {
        // Not a Bukkit method: plugin.yml comes from the class path, and Bukkit's onLoad call and
        // dependency checks are skipped.
        Map<String, String> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.get("main")).getConstructor().newInstance();
        plugin.init(this, dataFolder);
        plugin.onEnable();
        return plugin;
    }

    /**
     * Not in Bukkit: "w_nether:1,1nether:DENY" adds region 1,1nether to world w_nether with entry
     * DENY; with only two parts, the flag is null.
     */
    public static void addRegion(String region) {
        String[] parts = region.split(":");
        ProtectedRegion added = new ProtectedRegion(parts[1]);
        added.setFlag(Flags.ENTRY, parts.length > 2 ? StateFlag.State.valueOf(parts[2]) : null);
        regionManager(parts[0]).addRegion(added);
    }

    public static String regions(String world) {
        return regionManager(world).getRegions().values().stream()
                .map(region -> region.getId() + "=" + region.getFlag(Flags.ENTRY)).collect(Collectors.joining(" "));
    }

    private static RegionManager regionManager(String world) {
        return WorldGuard.getInstance().getPlatform().getRegionContainer().get(new World(world));
    }

    // Arguments: the data folder, then regions as world:id or world:id:ENTRY.
    public static void main(String[] args) throws ReflectiveOperationException {
        Server server = new Server();
        server.getPluginManager().markEnabled("WorldGuard");
        Arrays.stream(args).skip(1).forEach(Server::addRegion);
        JavaPlugin plugin = server.enablePlugin(new File(args[0]));
        while (server.getScheduler().tick()) {
        }
        plugin.onDisable();
        Arrays.stream(args).skip(1).map(region -> region.split(":")[0]).distinct()
                .forEach(world -> System.out.println(world + ": " + regions(world)));
    }
}
