package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit API's Bukkit class and for the server: main starts the plugin, then runs
 * 20 ticks a second and each line of standard input as a console command, on one thread, until the
 * input ends. The tests call start, tick and dispatchCommand too.
 */
public final class Bukkit {

	private static final List<Runnable> tasks = new ArrayList<Runnable>();
	private static long ticks;
	private static JavaPlugin plugin;
	private static Map<String, Object> commands;

	private static final BukkitScheduler scheduler = (owner, task, delay, period) -> {
		long first = ticks + delay;
		tasks.add(() -> {
			if(ticks >= first && (ticks - first) % Math.max(period, 1) == 0) {
				task.run();
			}
		});
		return new BukkitTask() {};
	};

	private static final CommandSender console = new CommandSender() {

		public void sendMessage(String message) {
			System.out.println(message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};

	public static BukkitScheduler getScheduler() {
		return scheduler;
	}

	/** Shown on the console; no player receives it. */
	public static int broadcastMessage(String message) {
		System.out.println(message);
		return 0;
	}

	public static CommandSender getConsoleSender() {
		return console;
	}

	/** Enables the main class that plugin.yml names; serverFolder null is the current directory. */
	@SuppressWarnings("unchecked")
	public static void start(File serverFolder) throws ReflectiveOperationException {
		tasks.clear();
		ticks = 0;
		Map<String, Object> description = new Yaml().load(Bukkit.class.getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Object>) description.get("commands");
		String name = (String) description.get("name");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(name, new File(serverFolder, "plugins/" + name));
		plugin.onEnable();
	}

	public static void tick() {
		ticks++;
		for(Runnable task : tasks) {
			task.run();
		}
	}

	public static void dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		String name = words[0].toLowerCase();
		if(!commands.containsKey(name)) {
			sender.sendMessage("Unknown command: " + words[0]);
			return;
		}
		plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		start(null);
		// Read on another thread and run on this one; end marks the end of the input
		String end = new String();
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try {
				new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines().forEach(lines::add);
			} finally {
				lines.add(end);
			}
		});
		reader.setDaemon(true);
		reader.start();
		while(true) {
			for(String line; (line = lines.poll()) != null;) {
				if(line == end) {
					return;
				}
				dispatchCommand(console, line);
			}
			tick();
			Thread.sleep(50);
		}
	}
}
