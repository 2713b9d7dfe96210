package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the Bukkit API's JavaPlugin, the base of a plugin's main class. init is the stand-in
 * server's own step (see org.bukkit.Bukkit), taken before onEnable.
 */
public class JavaPlugin implements Plugin {

	private File dataFolder;
	private Logger logger;

	public void init(String name, File dataFolder) {
		this.dataFolder = dataFolder;
		logger = Logger.getLogger(name);
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return logger;
	}

	/**
	 * Copies the config.yml bundled with the plugin into the data folder when none is there.
	 */
	public void saveDefaultConfig() {
		File config = new File(dataFolder, "config.yml");
		if(!config.exists()) {
			dataFolder.mkdirs();
			try(InputStream in = getClass().getResourceAsStream("/config.yml")) {
				Files.copy(in, config.toPath());
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
	}
}
