package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit API's YamlConfiguration.
 */
public class YamlConfiguration extends FileConfiguration {

	/**
	 * A missing file gives an empty configuration.
	 */
	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if(file.exists()) {
			try {
				// Malformed YAML throws here, unlike Bukkit, which logs it and returns an empty
				// configuration.
				Object loaded = new Yaml().load(Files.readString(file.toPath()));
				if(loaded instanceof Map) {
					config.root = (Map<String, Object>) loaded;
				}
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		return config;
	}
}
