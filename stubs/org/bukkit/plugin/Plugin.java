package org.bukkit.plugin;

/**
 * Stand-in for the Bukkit API's Plugin, the type that the scheduler takes.
 */
public interface Plugin {
}
