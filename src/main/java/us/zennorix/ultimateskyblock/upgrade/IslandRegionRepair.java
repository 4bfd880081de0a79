package us.zennorix.ultimateskyblock.upgrade;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.DirectoryIteratorException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.NotNull;

import us.zennorix.ultimateskyblock.bootstrap.PluginDataDir;
import us.zennorix.ultimateskyblock.bootstrap.PluginLog;
import us.zennorix.ultimateskyblock.config.runtime.RuntimeConfigs;
import us.zennorix.ultimateskyblock.handler.WorldGuardHandler;
import us.zennorix.ultimateskyblock.island.IslandInfo;
import us.zennorix.ultimateskyblock.island.IslandLogic;
import us.zennorix.ultimateskyblock.uSkyBlock;
import us.zennorix.ultimateskyblock.util.IslandUtil;
import us.zennorix.ultimateskyblock.util.Scheduler;

/**
 * Once makes the nether regions of the islands agree with the lock of their island, and removes the nether regions of
 * islands that no longer exist.
 *
 * Only nether regions are changed. The regions in the island world, their owners and members, stay as they are.
 *
 * Runs in the background, a batch of islands every tick. When done, it leaves a marker file in the data directory, so it
 * does not run again; deleting that file runs it again at the next start.
 */
@Singleton
public class IslandRegionRepair {
    static final String MARKER_FILE = "island-region-repair.done";

    // Number of islands handled per tick.
    static final int PER_TICK = 20;

    /**
     * The marker is left a while after the repair, once WorldGuard has saved the regions, so a stop before that runs the
     * repair again at the next start.
     */
    static final Duration MARKER_DELAY = Duration.ofMinutes(2);

    // "<x>,<z>nether": the group is the island name.
    private static final Pattern NETHER_REGION_ID = Pattern.compile("(-?\\d+,-?\\d+)nether");

    private final Path pluginDataDir;
    private final Logger logger;
    private final uSkyBlock plugin;
    private final IslandLogic islandLogic;
    private final RuntimeConfigs runtimeConfigs;
    private final Scheduler scheduler;
    private final IslandRegions regions;
    /**
     * Stays null when start() returns early, which is why shutdown() checks for it.
     */
    private Run run;

    @Inject
    public IslandRegionRepair(@PluginDataDir @NotNull Path pluginDataDir, @PluginLog @NotNull Logger logger,
                              @NotNull uSkyBlock plugin, @NotNull IslandLogic islandLogic,
                              @NotNull RuntimeConfigs runtimeConfigs, @NotNull Scheduler scheduler) {
        this(pluginDataDir, logger, plugin, islandLogic, runtimeConfigs, scheduler, new WorldGuardRegions(plugin));
    }

    /**
     * The regions can be passed in here instead of the WorldGuard ones.
     */
    IslandRegionRepair(@NotNull Path pluginDataDir, @NotNull Logger logger, @NotNull uSkyBlock plugin,
                       @NotNull IslandLogic islandLogic, @NotNull RuntimeConfigs runtimeConfigs,
                       @NotNull Scheduler scheduler, @NotNull IslandRegions regions) {
        this.pluginDataDir = pluginDataDir;
        this.logger = logger;
        this.plugin = plugin;
        this.islandLogic = islandLogic;
        this.runtimeConfigs = runtimeConfigs;
        this.scheduler = scheduler;
        this.regions = regions;
    }

    public void start() {
        if (Files.exists(markerFile())) {
            return;
        }
        // Without WorldGuard no marker is left, so the repair runs at a later start.
        if (!regions.available()) {
            logger.info("WorldGuard is not enabled, so the nether regions are synced to their islands at a later start.");
            return;
        }
        final List<String> islands;
        try {
            islands = listIslands();
        } catch (IOException e) {
            logger.log(Level.WARNING, "Unable to list the islands, so their regions are synced at the next start", e);
            return;
        }
        // Only ids that match the pattern completely are kept. For example, "-3,12nether" gives
        // "-3,12". The ids are copied into a list first, so removing regions later does not change
        // what is iterated.
        final List<String> netherIslands = regions.netherRegionIds().stream()
                .map(NETHER_REGION_ID::matcher).filter(Matcher::matches)
                .map(matcher -> matcher.group(1))
                .sorted()
                .toList();
        logger.info("Syncing the nether regions of " + islands.size() + " islands to their lock, and removing those of deleted islands. "
                + "The regions in the island world, and owners and members, stay as they are. "
                + "This runs once, " + PER_TICK + " islands a tick.");
        run = new Run(islands.iterator(), netherIslands.iterator());
        // Starts at once and repeats every tick until the run cancels itself.
        run.task = scheduler.sync(run, Duration.ZERO, Scheduler.TICK);
    }

    public void shutdown() {
        if (run != null) {
            // task holds either the repeating batch task or, after the batches, the delayed marker
            // task. Cancelling the marker leaves no file, so the repair runs again at the next
            // start.
            run.task.cancel();
        }
    }

    // The island names, from the island files the filename filter accepts, sorted.
    private List<String> listIslands() throws IOException {
        Path directory = islandDirectory();
        FilenameFilter islandFiles = IslandUtil.createIslandFilenameFilter(runtimeConfigs.current().general().spawnSize());
        List<String> islands = new ArrayList<>();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(directory)) {
            for (Path file : files) {
                String fileName = file.getFileName().toString();
                if (islandFiles.accept(directory.toFile(), fileName)) {
                    // The last four characters, ".yml", are cut off. For example, "-3,12.yml"
                    // gives "-3,12".
                    islands.add(fileName.substring(0, fileName.length() - ".yml".length()));
                }
            }
        } catch (DirectoryIteratorException e) {
            // Errors while iterating come wrapped in DirectoryIteratorException. Unwrapping them
            // lets start() handle them as IOException.
            throw e.getCause();
        }
        // A directory stream returns files in no fixed order, so sorting makes the order of runs
        // the same each time.
        islands.sort(Comparator.naturalOrder());
        return islands;
    }

    private Path islandDirectory() {
        return pluginDataDir.resolve("islands");
    }

    private Path islandFile(String islandName) {
        return islandDirectory().resolve(islandName + ".yml");
    }

    private Path markerFile() {
        return pluginDataDir.resolve("data").resolve(MARKER_FILE);
    }

    /**
     * Syncs, every tick, a batch of islands by name: loads an island that is not in memory, syncs the nether region to the
     * locking state, and unloads it again. Then removes the nether regions whose island no longer exists, and schedules the
     * marker once both are done. Skipped while the plugin is in maintenance mode.
     */
    private final class Run implements Runnable {
        private final Iterator<String> islands;
        private final Iterator<String> netherIslands;
        private BukkitTask task;
        private int synced;
        private int unreadable;
        private int removed;

        private Run(Iterator<String> islands, Iterator<String> netherIslands) {
            this.islands = islands;
            this.netherIslands = netherIslands;
        }

        @Override
        public void run() {
            // Returning before the loop leaves both iterators where they are, so the same batch is
            // taken up on the first tick outside maintenance mode.
            if (plugin.isMaintenanceMode()) {
                return;
            }
            // Both phases share one budget of PER_TICK steps. All islands are synced before any
            // nether region is checked, so a tick may end the island phase and start the removals.
            for (int i = 0; i < PER_TICK; i++) {
                if (islands.hasNext()) {
                    sync(islands.next());
                } else if (netherIslands.hasNext()) {
                    removeIfOrphaned(netherIslands.next());
                } else {
                    // The repeating task is cancelled before finish() puts the marker task into
                    // task, so that shutdown() then cancels the marker task and not this one.
                    // Swapping the two calls would cancel the marker at once.
                    task.cancel();
                    finish();
                    return;
                }
            }
        }

        private void sync(String islandName) {
            // This is read before getIslandInfo, which may load the island. Only an island that
            // was not in memory before is unloaded in the finally block.
            final boolean wasInMemory = islandLogic.isIslandInMemory(islandName);
            // An island that is neither loaded nor has a file is skipped.
            if (!wasInMemory && Files.notExists(islandFile(islandName))) {
                return;
            }
            try {
                final IslandInfo island = islandLogic.getIslandInfo(islandName);
                if (island.getLeader().isEmpty()) {
                    // Without a leader the file may not have been read, so its lock is not trusted.
                    unreadable++;
                    logger.warning("Island " + islandName + " has no party leader, so its file may not have been read; its nether region is left as it is.");
                } else {
                    final ProtectedRegion netherRegion = regions.netherRegionOf(islandName);
                    // An island without a nether region is skipped and not counted.
                    if (netherRegion != null) {
                        // Only the lock of the nether region changes; its owners and members stay as they are.
                        WorldGuardHandler.updateLockStatus(netherRegion, island.isLocked());
                        synced++;
                    }
                }
            } catch (RuntimeException e) {
                unreadable++;
                logger.log(Level.WARNING, "Unable to sync the nether region of island " + islandName + " to its lock", e);
            } finally {
                // Islands loaded here are unloaded again.
                if (!wasInMemory) {
                    islandLogic.removeIslandFromMemory(islandName);
                }
            }
        }

        private void removeIfOrphaned(String islandName) {
            // A nether region is only removed when neither the island file nor the island region exists.
            if (Files.notExists(islandFile(islandName)) && !regions.hasIslandRegion(islandName)
                    && regions.removeNetherRegion(islandName)) {
                removed++;
                logger.info("Removed the nether region " + islandName + "nether: its island no longer exists.");
            }
        }

        private void finish() {
            logger.info("Island region repair done: synced " + synced + " nether regions to their island's lock"
                    + (unreadable > 0 ? " (" + unreadable + " islands could not be read)" : "")
                    + ", and removed " + removed + " nether regions of deleted islands. Its marker follows in " + MARKER_DELAY.toMinutes() + " minutes, once WorldGuard has saved the regions.");
            // The marker task replaces task, so shutdown() can still cancel it during
            // MARKER_DELAY.
            task = scheduler.sync(this::leaveMarker, MARKER_DELAY);
        }

        private void leaveMarker() {
            try {
                // Creates the data directory if it does not exist yet.
                Files.createDirectories(markerFile().getParent());
                Files.writeString(markerFile(),
                        "uSkyBlock synced the nether regions to their islands' locks and removed those of deleted islands on " + Instant.now() + ".\n"
                                + "Delete this file to run that again at the next start.\n");
                logger.info("Island region repair: left its marker " + markerFile() + ", so it does not run again.");
            } catch (IOException e) {
                logger.log(Level.WARNING, "Unable to write " + markerFile() + ", so the nether regions are synced again at the next start", e);
            }
        }
    }

    /**
     * The WorldGuard regions this repair uses, behind an interface so they can be replaced.
     */
    interface IslandRegions {
        boolean available();

        Set<String> netherRegionIds();

        boolean hasIslandRegion(String islandName);

        ProtectedRegion netherRegionOf(String islandName);

        /**
         * Returns whether a region was removed. Only a true result is counted.
         */
        boolean removeNetherRegion(String islandName);
    }

    private record WorldGuardRegions(uSkyBlock plugin) implements IslandRegions {
        @Override
        public boolean available() {
            return plugin.getServer().getPluginManager().isPluginEnabled("WorldGuard");
        }

        @Override
        public Set<String> netherRegionIds() {
            return WorldGuardHandler.getNetherRegionIds();
        }

        @Override
        public boolean hasIslandRegion(String islandName) {
            return WorldGuardHandler.hasIslandRegion(islandName);
        }

        @Override
        public ProtectedRegion netherRegionOf(String islandName) {
            return WorldGuardHandler.getNetherRegion(islandName);
        }

        @Override
        public boolean removeNetherRegion(String islandName) {
            return WorldGuardHandler.removeNetherRegion(islandName);
        }
    }
}
