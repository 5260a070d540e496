/*
 * Checks the same kind of plug-in, loaded through its plugin.yml into a server fed console lines,
 * with exact or partial matches on what it prints. Besides the /nah commands and the action file,
 * it covers four cases: the plug-in refusing a second login under a name already online, naming a
 * detected sign-in plug-in, shutting itself down and reloading. start resets
 * plugins/when-username-hack.txt and builds a new console before each load, so every test starts
 * from a known action. A test can still rewrite the file afterwards to change the action mid-test.
 */
package com.github.BelreTec.NoAccountHack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.ServerConsole;
import org.junit.jupiter.api.Test;

/** Drives part 002, loaded through its plugin.yml, with console lines in the stand-in server. */
class NoAccountHackTest {
	static final Path ACTION = Path.of("plugins/when-username-hack.txt");
	/**
	 * Refusal text the plug-in puts on a duplicate login, shared by the login tests.
	 */
	static final String REFUSED = "You've been kicked, a player with your nick is already online";
	ServerConsole console;

	/** Starts the server with the part, the action file holding the given text, or missing for null. */
	String start(String action) throws Exception {
		console = new ServerConsole();
		Files.deleteIfExists(ACTION);
		if (action != null) {
			Files.writeString(ACTION, action);
		}
		// Returns only what enabling printed, because the console clears its buffer first.
		return console.load(getClass().getClassLoader());
	}

	@Test
	void startWritesTheFilesAndResetsAnUnknownAction() throws Exception {
		// An unknown action in the file is replaced by kick on enable.
		assertTrue(start("junk").contains("NoAccountHack 1.2.5_06 by PluginDev has been enabled succesfully!"));
		assertEquals("kick", Files.readString(ACTION));
		assertTrue(Files.readString(Path.of("plugins/readme.txt")).startsWith("Configuration:"));
		assertTrue(console.run("stop").contains("NoAccountHack 1.2.5_06 by PluginDev has been disabled succesfully!"));
		start(null);
		assertEquals("kick", Files.readString(ACTION));
		start("none");
		assertEquals("none", Files.readString(ACTION));
	}

	@Test
	void nahListsTheCommandsThenTheUsage() throws Exception {
		start("kick");
		String said = console.run("/nah");
		assertTrue(said.startsWith("[console] Valid commands with NoAccountHack:\n"));
		assertTrue(said.endsWith("[console] /nah.infos - Infos about NoAccountHack\n[console] /nah\n"));
	}

	@Test
	void setActionListsTheValidActions() throws Exception {
		start("kick");
		assertEquals("[console] Define the action to do when a hack occured\n[console] Valid arguments:\n"
				+ "[console] /nah.setaction.kick\n[console] /nah.setaction.ban\n[console] /nah.setaction.none\n",
				console.run("/nah.setaction"));
	}

	@Test
	void setActionKickAndNoneWriteTheAction() throws Exception {
		start("kick");
		assertEquals("[console] The action when a hack occured has been set to do nothing!\n",
				console.run("/nah.setaction.none"));
		assertEquals("none", Files.readString(ACTION));
		assertEquals("[console] The action when a hack occured has been set to kick\n", console.run("/nah.setaction.kick"));
		assertEquals("kick", Files.readString(ACTION));
	}

	@Test
	void getActionShowsTheStoredAction() throws Exception {
		start("none");
		assertEquals("[console] The action when a hack occured is actually set to none\n", console.run("/nah.getaction"));
	}

	@Test
	void helpAndInfosAnswer() throws Exception {
		start("kick");
		assertTrue(console.run("/nah.help").startsWith("[console] You just must configure the default action"));
		assertTrue(console.run("/nah.infos").startsWith("[console] NoAccountHack 1.2.5_01 programmed by PluginDev\n"));
	}

	@Test
	void readmeShowsTheReadmeThenTheUsage() throws Exception {
		start("kick");
		String said = console.run("/nah.readme");
		assertTrue(said.startsWith("[console] Readme:\n[console] Configuration:\n"));
		assertTrue(said.endsWith("Default action.\n\n[console] /nah.readme\n"));
	}

	@Test
	void aPlayerWithoutPermissionIsRefused() throws Exception {
		start("kick");
		console.run("login Steve");
		assertEquals("[Steve] You don't have permission to do this!\n[Steve] /nah.setaction\n",
				console.run("Steve /nah.setaction"));
		assertEquals("[Steve] You don't have permission to do this!\n", console.run("Steve /nah.setaction.none"));
		assertEquals("[Steve] You don't have permission to do this!\n", console.run("Steve /nah.setaction.kick"));
		assertEquals("kick", Files.readString(ACTION));
		assertEquals("[Steve] You don't have permission!\n[Steve] /nah.getaction\n", console.run("Steve /nah.getaction"));
		assertEquals("[Steve] /nah.readme\n", console.run("Steve /nah.readme"));
	}

	@Test
	void aSecondLoginOfAnOnlineNameIsRefusedUnlessTheActionIsNone() throws Exception {
		start("kick");
		// The first login of a name is logged at INFO through the plug-in's logger before the
		// server lets the player join.
		assertEquals("[INFO] [NoAccountHack] Allow player Alex to log in: not alredy online\nAlex joined\n",
				console.run("login Alex"));
		// A second login under an online name is refused by the plug-in, so the server never
		// reaches its own duplicate handling.
		assertTrue(console.run("login Alex").endsWith("Alex refused: " + REFUSED + "\n"));
		// The file is written directly, without a command; with ban the duplicate is still
		// refused.
		Files.writeString(ACTION, "ban");
		assertTrue(console.run("login Alex").endsWith("Alex refused: " + REFUSED + "\n"));
		console.run("/nah.setaction.none");
		// Under none the plug-in lets the login through, so the server kicks the earlier session
		// and the newcomer joins.
		assertTrue(console.run("login Alex").endsWith("Alex kicked: Logged in from another location\nAlex joined\n"));
	}

	@Test
	void authNamesTheEnabledSignInPlugin() throws Exception {
		start("kick");
		assertEquals("[console] There isn't any authentification plugin or he don't have been detected\n",
				console.run("/nah.auth"));
		// Loads a second plug-in whose plugin.yml, served for any resource name, is called xAuth
		// and uses the base JavaPlugin as its main class, so /nah.auth finds it enabled by name.
		console.load(new ClassLoader(getClass().getClassLoader()) {
			@Override
			public InputStream getResourceAsStream(String name) {
				return new ByteArrayInputStream("name: xAuth\nmain: org.bukkit.plugin.java.JavaPlugin".getBytes());
			}
		});
		assertEquals("[console] xAuth is enabled and running on this server\n", console.run("/nah.auth"));
	}

	@Test
	void shutdownDisablesTheCommandsAndTheLoginRule() throws Exception {
		start("kick");
		console.run("login Alex");
		// After shutdown its commands are unknown and a duplicate login falls back to the server's
		// kick, so both its commands and its login handler are gone.
		assertTrue(console.run("/nah.shutdown").contains("NoAccountHack 1.2.5_06 by PluginDev has been disabled succesfully!"));
		assertEquals("Unknown command: nah.getaction\n", console.run("/nah.getaction"));
		assertEquals("Alex kicked: Logged in from another location\nAlex joined\n", console.run("login Alex"));
	}

	@Test
	void reloadAnswers() throws Exception {
		start("kick");
		assertEquals("[console] Reloading NoAccountHack...\n[console] Reloaded.\n", console.run("/nah.reload"));
	}
}
