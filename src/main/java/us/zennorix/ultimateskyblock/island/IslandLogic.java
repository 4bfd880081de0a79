/*
 * Caches IslandInfo objects by island name, loading islands/<name>.yml under the plug-in data
 * folder on first request, so island "1,1" reads islands/1,1.yml. Later calls return the cached
 * object even if the file changes, until removeIslandFromMemory drops it and the next
 * getIslandInfo reads the file again.
 */
package us.zennorix.ultimateskyblock.island;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import us.zennorix.ultimateskyblock.bootstrap.PluginDataDir;

@Singleton
public class IslandLogic {
    private final Path islandDirectory;
    private final Map<String, IslandInfo> islands = new HashMap<>();

    @Inject
    public IslandLogic(@PluginDataDir @NotNull Path pluginDataDir) {
        islandDirectory = pluginDataDir.resolve("islands");
    }

    public IslandInfo getIslandInfo(String islandName) {
        return islands.computeIfAbsent(islandName, name -> new IslandInfo(islandDirectory.resolve(name + ".yml")));
    }

    public boolean isIslandInMemory(String islandName) {
        return islands.containsKey(islandName);
    }

    public void removeIslandFromMemory(String islandName) {
        islands.remove(islandName);
    }
}
