package org.bukkit.scheduler;

/**
 * Stand-in for the Bukkit API's BukkitTask, the type that runTaskTimer returns.
 */
public interface BukkitTask {
}
