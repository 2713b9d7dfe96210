/*
 * Loads the chat texts for command replies from lang.yml in the plugin data folder, and writes a
 * full set of defaults to that file when it does not exist yet. Single messages sit under
 * "messages.", line lists under "lists." and format strings under "format.". Each getter adds its
 * prefix to the key and turns ampersand colour codes into section signs before returning.
 */
package me.Seltanor.AutoBroadcast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Lang {

	private File f;
	private FileConfiguration data;
	/**
	 * The owning plugin, used here only to locate the data folder.
	 */
	AutoBroadcast ab;
	
	public Lang(AutoBroadcast ab) {
		this.ab = ab;
		refreshData();
	}
	
	/**
	 * Called from the constructor and again on reload, so edits to lang.yml take effect without a
	 * restart.
	 */
	public void refreshData() {
		f = new File(ab.getDataFolder() + "/lang.yml");
		data = YamlConfiguration.loadConfiguration(f);
		// Defaults are written only when the file is absent; an existing file that lacks some keys
		// stays without them.
		if(!f.exists()) {
			data.set("messages.no-perm", "&8(&e&lAuto Broadcast&8) &fYou do not have permission to execute this command!");
			data.set("messages.bad-syntax", "&8(&e&lAuto Broadcast&8) &fBad Syntax!");
			data.set("messages.message-not-found", "&8(&e&lAuto Broadcast&8) &fMessage with id &e%id% &fnot found!");
			data.set("messages.not-found", "&8(&e&lAuto Broadcast&8) &fUnknown command!");
			data.set("messages.reload", "&8(&e&lAuto Broadcast&8) &fPlugin reloaded!");
			data.set("messages.list", "&8(&e&lAuto Broadcast&8) &fList of messages:");
			data.set("messages.add", "&8(&e&lAuto Broadcast&8) &fMessage &e\"%message%&e\"&f added!");
			data.set("messages.remove", "&8(&e&lAuto Broadcast&8) &fMessage &e\"%message%&e\"&f removed!");
			data.set("messages.reloaded", "&8(&e&lAuto Broadcast&8) &fConfig reloaded!");
			
			ArrayList<String> help = new ArrayList<String>();
			help.add("&f&m-----------------------------------------------");
			help.add("  &8(&e&lAuto Broadcast&8) &f/AutoBroadcast help");
			help.add("  &8(&e&lAuto Broadcast&8) &f/AutoBroadcast list");
			help.add("  &8(&e&lAuto Broadcast&8) &f/AutoBroadcast add <message>");
			help.add("  &8(&e&lAuto Broadcast&8) &f/AutoBroadcast remove <id>");
			help.add("  &8(&e&lAuto Broadcast&8) &f/AutoBroadcast reload");
			help.add("&f&m-----------------------------------------------");

			data.set("lists.help", help);
			data.set("format.message-format", "&8(&e&lAuto Broadcast&8) &f&e%id%. &f%message%");
			// Saving here creates lang.yml, so later reloads skip the defaults unless the file is
			// deleted.
			saveData();
		}
	}
	
	private void saveData() { 
		try {
			data.save(f);
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	public String getMessage(String s) {
		if(data.getString("messages."+s) != null) {
			return data.getString("messages."+s).replaceAll("&", "§");
		} else { 
			// Returns the literal text "null" instead of a null reference, so callers can send the
			// result without checking it.
			return "null";
		}
	}
	
	public ArrayList<String> getList(String name, HashMap<String, String> placeholders) {
		if(data.getStringList("lists."+name) != null) {
			ArrayList<String> lista = new ArrayList<String>();
			// Placeholder keys are replaced as plain text before colour conversion; a map from
			// %name% to Steve turns "Hi %name%" into "Hi Steve".
			boolean placeholderi = placeholders != null;
			for(String s : data.getStringList("lists."+name)) {
				if(placeholderi) {
					for(String placeholder : placeholders.keySet()) {
						s = s.replace(placeholder, placeholders.get(placeholder));
					}
				}
				s = s.replace("&", "§");
				lista.add(s);
			}
			return lista;
		} else {
			return new ArrayList<String>();
		}
	}
	
	/**
	 * Used for message-format, whose %id% and %message% tokens the caller fills in after this
	 * returns.
	 */
	public String getFormat(String format) {
		return data.getString("format."+format).replaceAll("&", "§");
	}
}
