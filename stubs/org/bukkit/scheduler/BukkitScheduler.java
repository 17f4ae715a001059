// Stand-in for Bukkit's BukkitScheduler: runs tasks on a timer, delay and period in ticks of 50 ms,
// one at a time with whatever else holds the lock.
package org.bukkit.scheduler;

import java.util.Timer;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final Timer timer = new Timer(true);
    private final Object lock;

    public BukkitScheduler(Object lock) {
        this.lock = lock;
    }

    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask timerTask = new BukkitTask() {
            public void run() {
                synchronized (lock) {
                    task.run();
                }
            }
        };
        // Runs off-thread, unlike Bukkit's main-thread timer.
        timer.scheduleAtFixedRate(timerTask, delay * 50, period * 50);
        return timerTask;
    }
}
