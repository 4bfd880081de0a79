/*
 * Converts Durations into 50 ms server ticks and schedules tasks on the main server thread through
 * the plug-in's Bukkit scheduler, either once after a delay or repeatedly with a period.
 */
package us.zennorix.ultimateskyblock.util;

import com.google.inject.Inject;

import java.time.Duration;

import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.NotNull;

import us.zennorix.ultimateskyblock.uSkyBlock;

public class Scheduler {
    public static final Duration TICK = Duration.ofMillis(50);

    private final uSkyBlock plugin;

    @Inject
    public Scheduler(@NotNull uSkyBlock plugin) {
        this.plugin = plugin;
    }

    public BukkitTask sync(Runnable task, Duration delay) {
        return plugin.getServer().getScheduler().runTaskLater(plugin, task, ticks(delay));
    }

    public BukkitTask sync(Runnable task, Duration delay, Duration period) {
        return plugin.getServer().getScheduler().runTaskTimer(plugin, task, ticks(delay), ticks(period));
    }

    private static long ticks(Duration duration) {
        // dividedBy counts whole ticks and truncates, so 120 ms gives 2 ticks and 40 ms gives 0.
        return duration.dividedBy(TICK);
    }
}
