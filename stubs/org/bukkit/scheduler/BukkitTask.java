// Stand-in for a task on Bukkit's scheduler.
package org.bukkit.scheduler;

public class BukkitTask {
    Runnable runnable;
    long ticksLeft;
    long period;
    boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
}
