// Stand-in for Bukkit's JavaPlugin: what the server gives a plug-in.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
    private Server server;
    private File dataFolder;

    public void init(Server server, File dataFolder) {
        this.server = server;
        this.dataFolder = dataFolder;
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return Logger.getLogger(getClass().getSimpleName());
    }

    /**
     * Reads config.yml afresh on every call; Bukkit loads it once and keeps it until reloadConfig.
     */
    public YamlConfiguration getConfig() {
        return YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public abstract void onEnable();

    public abstract void onDisable();
}
