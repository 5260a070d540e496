/*
 * Checks a plug-in that answers /nah commands and rules on logins. It loads the plug-in through
 * its plugin.yml into a server fed console lines and compares what the server prints with exact
 * text. start rewrites or deletes plugins/when-username-hack.txt and builds a new console before
 * each load, so every test begins with a known action and reads back only its own output. The
 * tests then check that commands change that file, that players who are not op are refused, and
 * that a login already refused as KICK_OTHER stays refused only while the action is kick.
 */
package com.github.BelreTec.NoAccountHack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.ServerConsole;
import org.junit.jupiter.api.Test;

/** Drives part 001, loaded through its plugin.yml, with console lines in the stand-in server. */
class NoAccountHackTest {
	static final Path ACTION = Path.of("plugins/when-username-hack.txt");
	ServerConsole console;

	/** Starts the server with the part, the action file holding the given text, or missing for null. */
	String start(String action) throws Exception {
		console = new ServerConsole();
		// Deleting first makes null mean a missing file; without it, the file left by an earlier
		// test would be read.
		Files.deleteIfExists(ACTION);
		if (action != null) {
			Files.writeString(ACTION, action);
		}
		// The console clears its buffer before loading, so the result holds only what enabling
		// printed.
		return console.load(getClass().getClassLoader());
	}

	@Test
	void startWritesTheFilesAndResetsAnUnknownAction() throws Exception {
		// junk is no known action, so enabling rewrites the file to kick, as the next assertion
		// reads.
		assertTrue(start("junk").contains("NoAccountHack 1.2.5_05 by Nightowl has been enabled succesfully!"));
		assertEquals("kick", Files.readString(ACTION));
		assertTrue(Files.readString(Path.of("plugins/readme.txt")).startsWith("Configuration:"));
		assertTrue(console.run("stop").contains("NoAccountHack 1.2.5_05 by Nightowl has been disabled succesfully!"));
		start(null);
		assertEquals("kick", Files.readString(ACTION));
		// The trailing newline is not kept: the file reads exactly kick afterwards.
		start("kick\n");
		assertEquals("kick", Files.readString(ACTION));
		start("none");
		assertEquals("none", Files.readString(ACTION));
	}

	@Test
	void nahListsTheCommandsThenTheUsage() throws Exception {
		start("kick");
		String said = console.run("/nah");
		assertTrue(said.startsWith("[console] Valid commands with NoAccountHack:\n"));
		// The last line is the usage from plugin.yml, which the manager prints only when onCommand
		// returns false.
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
		assertEquals("[console] The action when a hack occured has been set to do nothing!\n", console.run("/nah.setaction.none"));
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
		assertTrue(console.run("/nah.infos").startsWith("[console] NoAccountHack 1.2.5_01 programmed by Nightowl\n"));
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
		// With no result word the login is ALLOWED; the player is not op, so every permission
		// check fails.
		assertEquals("Steve joined\n", console.run("login Steve"));
		assertEquals("[Steve] You don't have permission to do this!\n[Steve] /nah.setaction\n",
				console.run("Steve /nah.setaction"));
		assertEquals("[Steve] You don't have permission to do this!\n", console.run("Steve /nah.setaction.none"));
		assertEquals("[Steve] You don't have permission to do this!\n", console.run("Steve /nah.setaction.kick"));
		assertEquals("kick", Files.readString(ACTION));
		assertEquals("[Steve] You don't have permission!\n[Steve] /nah.getaction\n", console.run("Steve /nah.getaction"));
		// Only the usage comes back, so the readme text is not shown to this player.
		assertEquals("[Steve] /nah.readme\n", console.run("Steve /nah.readme"));
	}

	@Test
	void aLoginRefusedAsKickOtherStaysRefusedOnlyWhenTheActionIsKick() throws Exception {
		start("kick");
		// The login starts refused as KICK_OTHER; the refusal text printed comes from the plug-in,
		// because the event's own message starts empty.
		assertEquals("Carl refused: You've been kicked, a player with your nick is already online\n",
				console.run("login Carl KICK_OTHER"));
		assertEquals("Alex joined\n", console.run("login Alex"));
		console.run("/nah.setaction.none");
		// Under none the same refusal is lifted and the player joins; the ban case that follows
		// does likewise.
		assertEquals("Bob joined\n", console.run("login Bob KICK_OTHER"));
		Files.writeString(ACTION, "ban");
		assertEquals("Dan joined\n", console.run("login Dan KICK_OTHER"));
	}
}
