/*
 * Drives the plugin end to end: each test starts it with Bukkit.start in a fresh temporary server
 * folder, sends console lines through Bukkit.dispatchCommand and advances the scheduler with
 * Bukkit.tick. Replies and broadcasts go to System.out, which is redirected into a buffer, so run
 * and ticks return only what one command or one run of ticks printed. Restarting after overwriting
 * config.yml first clears the scheduled tasks and the tick count.
 */
package me.Seltanor.AutoBroadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the plugin through the stand-in server, as the start does, and sends it console commands.
 */
public class AutoBroadcastTest {

	/**
	 * The default lang.yml prefix with its & codes shown as §, the form in which replies reach the
	 * output.
	 */
	private static final String P = "§8(§e§lAuto Broadcast§8) §f";

	@Rule
	public TemporaryFolder server = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@Before
	public void start() throws Exception {
		// Autoflush and UTF-8 keep each line and each § intact when output decodes the buffer.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		Bukkit.start(server.getRoot());
	}

	private Path file(String name) {
		return server.getRoot().toPath().resolve("plugins/AutoBroadcast/" + name);
	}

	/**
	 * Only valid after start has created plugins/AutoBroadcast; lang.yml is left as it is.
	 */
	private void restart(String config) throws Exception {
		Files.writeString(file("config.yml"), config);
		Bukkit.start(server.getRoot());
	}

	private String output() {
		String s = out.toString(StandardCharsets.UTF_8);
		out.reset();
		return s;
	}

	private String run(String line) {
		// Drops anything printed earlier, so the result holds this command's output alone.
		output();
		Bukkit.dispatchCommand(Bukkit.getConsoleSender(), line);
		return output();
	}

	private String ticks(int n) {
		output();
		for(int i = 0; i < n; i++) {
			Bukkit.tick();
		}
		return output();
	}

	@Test
	public void firstStartWritesDefaultsAndSecondStartKeepsHandEdits() throws Exception {
		assertTrue(Files.readString(file("config.yml")).contains("delay: 30\n"));
		assertTrue(Files.readString(file("lang.yml")).contains("  list: '&8(&e&lAuto Broadcast&8) &fList of messages:'\n"));
		Files.writeString(file("lang.yml"), "messages:\n  list: '&aEdited'\nformat:\n  message-format: '%id%: %message%'\n");
		// Replies come from the hand-edited lang.yml, so the second start did not overwrite it.
		restart("messages: [One]\n");
		assertEquals("§aEdited\n1: One\n", run("autobroadcast list"));
	}

	@Test
	public void broadcastsTheEntriesInTurn() throws Exception {
		// With delay 1 the test expects a broadcast every 20 ticks: A on tick 20, B on 40, '&eC'
		// as §eC on 60, and A again on 80.
		restart("delay: 1\nmessages: [A, B, '&eC']\n");
		for(String message : new String[] {"A", "B", "§eC", "A"}) {
			assertEquals("", ticks(19));
			assertEquals(message + "\n", ticks(1));
		}
	}

	@Test
	public void broadcastsNothingForAnEmptyList() throws Exception {
		restart("delay: 1\nmessages: []\n");
		assertEquals("", ticks(40));
	}

	@Test
	public void showsNameAndVersion() {
		assertEquals("§6AutoBroadcaster §f1.0\n§fby SampleDev\n", run("autobroadcast"));
	}

	@Test
	public void help() {
		// dispatchCommand lowercases the first word, so this mixed-case name still reaches the
		// plugin.
		assertTrue(run("AutoBroadcast help").contains("\n  " + P + "/AutoBroadcast add <message>\n"));
	}

	@Test
	public void listNumbersTheEntriesFromOne() {
		assertEquals(P + "List of messages:\n" + P + "§e1. §f§eWelcome to the server!\n" + P
				+ "§e2. §f§fType §e/autobroadcast help §ffor the commands.\n", run("autobroadcast list"));
	}

	@Test
	public void addJoinsTheWordsAndSavesAtOnce() throws Exception {
		assertEquals(P + "Message §e\"§aHello world§e\"§f added!\n", run("autobroadcast add &aHello world"));
		assertTrue(Files.readString(file("config.yml")).endsWith("\n- '&aHello world'\n"));
	}

	@Test
	public void removeTakesTheListedId() throws Exception {
		restart("messages: [A, B, C]\n");
		assertEquals(P + "Message §e\"B§e\"§f removed!\n", run("autobroadcast remove 2"));
		// Ids count from one, so 2 is B, and the save rewrites the flow list as a block list.
		assertEquals("messages:\n- A\n- C\n", Files.readString(file("config.yml")));
	}

	@Test
	public void reloadRereadsHandEditsWithoutLosingAddedMessages() throws Exception {
		restart("delay: 30\nmessages: [A]\n");
		run("autobroadcast add Added");
		// Appending works because the save after add left messages as the last block list in the
		// file.
		Files.writeString(file("config.yml"), "- By hand\n", StandardOpenOption.APPEND);
		Files.writeString(file("lang.yml"), Files.readString(file("lang.yml")).replace("Config reloaded!", "Read again!"));
		assertEquals(P + "Read again!\n", run("autobroadcast reload"));
		// Added stays entry 2 and the hand edit becomes entry 3 once reload rereads both files.
		assertTrue(run("autobroadcast list").endsWith("\n" + P + "§e2. §fAdded\n" + P + "§e3. §fBy hand\n"));
	}

	@Test
	public void unknownSubcommand() {
		assertEquals(P + "Unknown command!\n", run("autobroadcast foo"));
	}

	@Test
	public void senderWithoutPermissionChangesNothing() throws Exception {
		// Refuses every permission and prints like the console, so its replies land in the same
		// buffer.
		CommandSender player = new CommandSender() {

			public void sendMessage(String message) {
				System.out.println(message);
			}

			public boolean hasPermission(String permission) {
				return false;
			}
		};
		String config = Files.readString(file("config.yml"));
		for(String line : new String[] {"help", "list", "add X", "remove 1", "reload"}) {
			output();
			Bukkit.dispatchCommand(player, "autobroadcast " + line);
			assertEquals(P + "You do not have permission to execute this command!\n", output());
		}
		assertEquals(config, Files.readString(file("config.yml")));
	}

	@Test
	public void badArgumentsAreReported() throws Exception {
		restart("messages: [A, B]\n");
		// No words, no id, and an id that is not a number.
		for(String line : new String[] {"add", "remove", "remove two"}) {
			assertEquals(P + "Bad Syntax!\n", run("autobroadcast " + line));
		}
		// With two entries the valid ids are 1 and 2, so 0 and 3 both miss.
		assertEquals(P + "Message with id §e0 §fnot found!\n", run("autobroadcast remove 0"));
		assertEquals(P + "Message with id §e3 §fnot found!\n", run("autobroadcast remove 3"));
		// The flow-style text is untouched, so no failed command saved the file.
		assertEquals("messages: [A, B]\n", Files.readString(file("config.yml")));
	}
}
