/*
 * Reads general.spawnSize from the plug-in's config once, when Guice builds this singleton, and
 * keeps it as a RuntimeConfig, so later edits to config.yml are not seen.
 */
package us.zennorix.ultimateskyblock.config.runtime;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import org.jetbrains.annotations.NotNull;

import us.zennorix.ultimateskyblock.uSkyBlock;

@Singleton
public class RuntimeConfigs {
    private final RuntimeConfig current;

    @Inject
    public RuntimeConfigs(@NotNull uSkyBlock plugin) {
        // A missing or non-numeric key gives a spawn size of 64.
        current = new RuntimeConfig(new RuntimeConfig.General(plugin.getConfig().getInt("general.spawnSize", 64)));
    }

    public RuntimeConfig current() {
        return current;
    }
}
