/*
 * Broadcasts a rotating list of chat messages to the whole server on a fixed timer, and lets
 * command senders list, add, remove and reload those messages. The delay and the message list live
 * in config.yml in the plugin data folder. They are held in memory as one configuration, and each
 * edit writes it straight back to disk. One counter walks the list: the scheduled task reads the
 * message at the counter and then advances it, and commands edit the same list the task reads.
 */
package me.Seltanor.AutoBroadcast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class AutoBroadcast extends JavaPlugin {
	
	/**
	 * Path to config.yml; refreshData reads from it and saveData writes to it.
	 */
	private File f;
	private FileConfiguration data;
	/**
	 * Index of the next message to broadcast; it advances only after a message is sent, and
	 * getNextMessage resets it to zero once it passes the end.
	 */
	private int count = 0;
	private Lang lang;
	
	public void onEnable() {
		// Created first because every command reply reads its text from it.
		lang = new Lang(this);
		f = new File(getDataFolder() + "/config.yml");
		refreshData();
		startBroadcasting();

		getLogger().info("This plugin is intelectual property of Jordan Sample");
		getLogger().info("You may not redistribute it in any way without permission!");
	}
	
	public void refreshData() {
		// Copies the bundled config.yml into the data folder when it is absent, so the load below
		// finds a file.
		saveDefaultConfig();
		data = YamlConfiguration.loadConfiguration(f);
	}
	
	public void startBroadcasting() {
		// The delay is in seconds and the scheduler counts ticks at 20 per second, so a delay of
		// 30 gives 600 ticks for both the first run and the period. It is read only once here, so
		// reload changes the messages but not the period.
		int time = data.getInt("delay")*20;
		Bukkit.getScheduler().runTaskTimer(this, new Runnable() {
			
			public void run() {
				String message = getNextMessage();
				// An empty string means the list is empty, so nothing is sent and count stays put.
				if(message.equalsIgnoreCase("")) {
					return;
				}
				count++;
				Bukkit.broadcastMessage(message);
			}
		}, time, time);
	}
	
	public String getNextMessage() {
		if(data.getStringList("messages").size() == 0) {
			return "";
		}
		// Wrap around, also when messages were removed past the current position
		if(count >= data.getStringList("messages").size()) {
			count = 0;
		}
		// The list is read fresh on each call, so edits from add and remove show up on the next
		// run; ampersand codes become section signs.
		return data.getStringList("messages").get(count).replaceAll("&", "§");
	}
	
	public void saveData() {
		try {
			data.save(f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public List<String> getMessages() {
		if(data.getStringList("messages") != null) {
			return data.getStringList("messages");
		} else {
			return new ArrayList<String>();
		}
	}
	
	public void addMessage(String s) {
		// The list is changed locally and then stored back with set, so the edit reaches the
		// configuration that saveData writes.
		List<String> messages = getMessages();
		messages.add(s);
		data.set("messages", messages);
		saveData();
	}
	
	public void removeMessage(int id) {
		List<String> messages = getMessages();
		// Takes a zero-based index; onCommand converts the one-based id and checks its range
		// before calling this.
		messages.remove(id);
		data.set("messages", messages);
		saveData();
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(cmd.getName().equalsIgnoreCase("autobroadcast")) {
			if(args.length == 0) {
				sender.sendMessage("§6AutoBroadcaster §f1.0");
				sender.sendMessage("§fby SampleDev");
				return true;
			}
			String arg = args[0];
			if(arg.equalsIgnoreCase("help")) {
				if(sender.hasPermission("autobroadcast.help")) {
					// No placeholders are passed, so help lines only get their colour codes
					// converted.
					for(String s : lang.getList("help", null)) {
						sender.sendMessage(s);
					}
					return true;
				} else {
					sender.sendMessage(lang.getMessage("no-perm"));
					return false;
				}
			}
			if(arg.equalsIgnoreCase("list")) {
				if(sender.hasPermission("autobroadcast.list")) {
					sender.sendMessage(lang.getMessage("list"));
					// Shown ids start at 1, matching what remove expects.
					int i = 0;
					for(String s : getMessages()) {
						i++;
						sender.sendMessage(lang.getFormat("message-format").replaceAll("%id%", i+"").replace("%message%", s).replaceAll("&", "§"));
					}
					return true;
				} else {
					sender.sendMessage(lang.getMessage("no-perm"));
					return false;
				}
			}
			if(arg.equalsIgnoreCase("add")) {
				if(sender.hasPermission("autobroadcast.add")) {
					if(args.length < 2) {
						sender.sendMessage(lang.getMessage("bad-syntax"));
						return false;
					}
					// Rejoins the words after "add" with single spaces and no trailing space, so
					// the arguments add, Hello and world give "Hello world".
					String s = "";
					for(int i = 1;i < args.length;i++) {
						if(i+1 == args.length) {
							s += args[i];
							break;
						}
						s+=args[i] +" ";
					}
					addMessage(s);
					sender.sendMessage(lang.getMessage("add").replace("%message%", s).replaceAll("&", "§"));
					return true;
				} else {
					sender.sendMessage(lang.getMessage("no-perm"));
					return false;
				}
			}
			if(arg.equalsIgnoreCase("remove")) {
				if(sender.hasPermission("autobroadcast.remove")) {
					int id = 0;
					// A missing id and a non-numeric id both land in the catch and report bad
					// syntax.
					try {
						id = Integer.parseInt(args[1]);
					} catch(Exception e) {
						sender.sendMessage(lang.getMessage("bad-syntax"));
						return false;
					}
					// Accepts ids from 1 to the list size; with three messages, id 3 removes index
					// 2, while 0 or 4 report message-not-found.
					if(id-1 < getMessages().size() && id >= 1) {
						String removed = getMessages().get(id-1);
						removeMessage(id-1);
						sender.sendMessage(lang.getMessage("remove").replace("%message%", removed).replaceAll("&", "§"));
						return true;
					} else {
						sender.sendMessage(lang.getMessage("message-not-found").replace("%id%", id+"").replace("&", "§"));
						return false;
					}
				} else {
					sender.sendMessage(lang.getMessage("no-perm"));
					return false;
				}
			}
			if(arg.equalsIgnoreCase("reload")) {
				if(sender.hasPermission("autobroadcast.reload")) {
					refreshData();
					lang.refreshData();
					sender.sendMessage(lang.getMessage("reloaded"));
					return true;
				} else {
					sender.sendMessage(lang.getMessage("no-perm"));
					return false;
				}
			}
			// Reached for any first argument that matches no subcommand.
			sender.sendMessage(lang.getMessage("not-found"));
		}
		return false;
	}
}
