// Stand-in for Bukkit's BukkitTask: a task on BukkitScheduler's timer.
package org.bukkit.scheduler;

import java.util.TimerTask;

/**
 * A TimerTask subclass here, while Bukkit's BukkitTask is an interface.
 */
public abstract class BukkitTask extends TimerTask {
}
