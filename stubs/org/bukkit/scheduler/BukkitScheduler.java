// Stand-in for Bukkit's scheduler: tasks run on ticks, one after another.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();

    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, 0);
    }

    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask();
        scheduled.runnable = task;
        scheduled.ticksLeft = Math.max(1, delay);
        // A period of 0 makes this a one-shot task, whereas CraftBukkit's scheduler runs a timer
        // with period 0 every tick.
        scheduled.period = period;
        tasks.add(scheduled);
        return scheduled;
    }

    // Runs the next tick; false when no task is left.
    public boolean tick() {
        for (BukkitTask task : List.copyOf(tasks)) {
            if (!task.cancelled && --task.ticksLeft == 0) {
                task.cancelled = task.period == 0;
                task.ticksLeft = task.period;
                task.runnable.run();
            }
        }
        tasks.removeIf(task -> task.cancelled);
        return !tasks.isEmpty();
    }
}
