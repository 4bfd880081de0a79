/*
 * Plug-in entry point: onEnable stores the static instance, builds a Guice injector that binds
 * this plug-in, its data folder and its logger, then gets IslandRegionRepair from it and starts
 * it; onDisable shuts that repair down. The instance is set before the injector is built, so code
 * reached through getInstance during start sees this plug-in. The maintenance flag is only stored
 * here for other code to read.
 */
package us.zennorix.ultimateskyblock;

import com.google.inject.Guice;

import java.nio.file.Path;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

import us.zennorix.ultimateskyblock.bootstrap.PluginDataDir;
import us.zennorix.ultimateskyblock.bootstrap.PluginLog;
import us.zennorix.ultimateskyblock.upgrade.IslandRegionRepair;

public class uSkyBlock extends JavaPlugin {
    private static uSkyBlock instance;
    private IslandRegionRepair islandRegionRepair;
    private boolean maintenanceMode;

    public static uSkyBlock getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
        islandRegionRepair = Guice.createInjector(binder -> {
            binder.bind(uSkyBlock.class).toInstance(this);
            binder.bind(Path.class).annotatedWith(PluginDataDir.class).toInstance(getDataFolder().toPath());
            binder.bind(Logger.class).annotatedWith(PluginLog.class).toInstance(getLogger());
        }).getInstance(IslandRegionRepair.class);
        islandRegionRepair.start();
    }

    @Override
    public void onDisable() {
        islandRegionRepair.shutdown();
    }

    public boolean isMaintenanceMode() {
        return maintenanceMode;
    }

    public void setMaintenanceMode(boolean maintenanceMode) {
        this.maintenanceMode = maintenanceMode;
    }
}
