/*
 * Runs the uSkyBlock plug-in on an in-process Server and checks what IslandRegionRepair does to
 * nether regions and to its marker file. Each test starts from a locked island 1,1 led by alice
 * with an unflagged region 1,1nether. It then drives the scheduler one tick at a time. nether()
 * prints the nether regions sorted by id with their entry flag, which is what the assertions
 * compare.
 */
package us.zennorix.ultimateskyblock.upgrade;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import us.zennorix.ultimateskyblock.uSkyBlock;

class IslandRegionRepairTest {
    /**
     * Locked with a leader, the only island shape that gets a DENY entry flag in these tests.
     */
    private static final String LOCKED = "{party: {leader: alice}, general: {locked: true}}";

    @TempDir
    Path dataDir;
    private final Server server = new Server();
    private String world;

    @BeforeEach
    void setUp() throws IOException {
        // A world of its own for each test.
        world = dataDir.getFileName().toString();
        Files.writeString(dataDir.resolve("config.yml"), "general: {worldName: " + world + "}");
        Files.createDirectories(dataDir.resolve("islands"));
        island("1,1", LOCKED);
        regions("_nether:1,1nether");
    }

    @Test
    void syncsNetherRegionsToTheLockAndRemovesThoseOfDeletedIslands() throws Exception {
        island("2,2", "party: {leader: bob}");
        island("3,3", "general: {locked: true}");
        island("0,0", LOCKED);
        island("notes", LOCKED);
        // 6,6 has no island file but does have an overworld island region; 5,5 has neither.
        regions("_nether:2,2nether:DENY", "_nether:3,3nether", "_nether:0,0nether", "_nether:notesnether",
                "_nether:5,5nether", "_nether:6,6nether", ":6,6island");
        start();
        tick();
        // After one tick, 5,5nether is gone while 6,6nether stays for its island region. 2,2 loses
        // DENY because it is unlocked. 3,3 stays unflagged though locked, having no leader. 0,0
        // and notes keep unflagged regions.
        assertEquals("0,0nether=null 1,1nether=DENY 2,2nether=null 3,3nether=null 6,6nether=null notesnether=null", nether());
        // The marker is written only on a later tick, not the first.
        assertFalse(Files.exists(marker()));
        runAllTicks();
        assertTrue(Files.exists(marker()));
    }

    @Test
    void doesNothingWhenTheMarkerIsThere() throws Exception {
        Files.createDirectories(marker().getParent());
        Files.createFile(marker());
        start();
        // With the marker present, the first tick leaves no task scheduled and changes nothing.
        assertFalse(tick());
        assertEquals("1,1nether=null", nether());
    }

    @Test
    void waitsForWorldGuard() throws Exception {
        // Unlike start(), WorldGuard is never marked enabled here.
        server.enablePlugin(dataDir.toFile());
        assertFalse(tick());
        assertEquals("1,1nether=null", nether());
    }

    @Test
    void pausesInMaintenanceMode() throws Exception {
        uSkyBlock plugin = start();
        plugin.setMaintenanceMode(true);
        // The task keeps running through maintenance mode, so the lock is applied on the first
        // tick after the mode is turned off.
        tick();
        assertEquals("1,1nether=null", nether());
        plugin.setMaintenanceMode(false);
        tick();
        assertEquals("1,1nether=DENY", nether());
    }

    @Test
    void leavesNoMarkerWhenDisabledBeforeItsDelay() throws Exception {
        uSkyBlock plugin = start();
        tick();
        // Disabling after the first tick but before the delayed marker write must stop that write.
        plugin.onDisable();
        runAllTicks();
        assertFalse(Files.exists(marker()));
    }

    private uSkyBlock start() throws ReflectiveOperationException {
        // Marking WorldGuard enabled before enabling the plug-in is what lets the repair run at
        // all.
        server.getPluginManager().markEnabled("WorldGuard");
        return (uSkyBlock) server.enablePlugin(dataDir.toFile());
    }

    private boolean tick() {
        return server.getScheduler().tick();
    }

    private void runAllTicks() {
        // Stops once the scheduler reports no tasks left, so a task that never cancels keeps this
        // loop going.
        while (tick()) {
        }
    }

    private void island(String name, String yaml) throws IOException {
        Files.writeString(dataDir.resolve("islands").resolve(name + ".yml"), yaml);
    }

    private void regions(String... regions) {
        for (String region : regions) {
            Server.addRegion(world + region);
        }
    }

    private String nether() {
        return Server.regions(world + "_nether");
    }

    private Path marker() {
        return dataDir.resolve("data").resolve(IslandRegionRepair.MARKER_FILE);
    }
}
