package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the Bukkit API's BukkitScheduler. Delay and period are in ticks.
 */
public interface BukkitScheduler {

	BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
}
