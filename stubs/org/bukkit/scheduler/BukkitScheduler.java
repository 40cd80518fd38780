// Stand-in for Bukkit's scheduler: repeating tasks run when the host advances the ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long ticks;

    /**
     * The task runs on whatever thread calls tick, not on a separate thread as Bukkit's
     * asynchronous tasks do.
     */
    public int scheduleAsyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
        tasks.add(new Task(runnable, ticks + delay, period));
        return tasks.size();
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
        return scheduleAsyncRepeatingTask(plugin, runnable, delay, period);
    }

    public void tick() {
        ticks++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.next == ticks) {
                task.next += task.period;
                task.runnable.run();
            }
        }
    }

    private static class Task {
        private final Runnable runnable;
        private long next;
        private final long period;

        private Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }
}
