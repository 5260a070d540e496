/*
 * Checks a simpler plug-in that keeps no action file: /nah answers by its argument, and a login
 * under a name already online is dropped by cancelling the server's kick of the earlier player
 * while everyone online is told. The console is a field, so each test method gets a fresh server
 * through a new test instance.
 */
package com.github.BelreTec.NoAccountHack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.ServerConsole;
import org.bukkit.event.player.PlayerKickEvent;
import org.junit.jupiter.api.Test;

/** Drives part 003, loaded through its plugin.yml, with console lines in the stand-in server. */
class NoAccountHackTest {
	final ServerConsole console = new ServerConsole();

	@Test
	void startAndStopAreLogged() throws Exception {
		assertTrue(console.load(getClass().getClassLoader())
				.contains("NoAccountHack 1.2.5_01 by ExampleDev has been enabled succesfully!"));
		assertTrue(console.run("stop").contains("NoAccountHack 1.2.5_01 by ExampleDev has been disabled succesfully!"));
	}

	@Test
	void nahAnswersEachArgument() throws Exception {
		console.load(getClass().getClassLoader());
		// Shown both for no argument and for an unknown one.
		String hint = "[console] For infos about NoAccountHack type /nah infos\n[console] For help type /nah help\n";
		assertEquals(hint, console.run("/nah"));
		assertEquals(hint, console.run("/nah what"));
		assertTrue(console.run("/nah help").startsWith("[console] You don't have any command to configure!Just enjoy!\n"));
		String infos = console.run("/nah infos");
		assertTrue(infos.startsWith("[console] NoAccountHack 1.2.5_01 programmed by ExampleDev\n"));
		assertTrue(infos.endsWith("you don't have any message \"You logged in from another location\"!\n"));
	}

	@Test
	void aSecondLoginUnderAnOnlineNameIsDroppedAndEveryoneIsTold() throws Exception {
		console.load(getClass().getClassLoader());
		// Both logins run in one call; only the duplicate's output is checked.
		console.run("login Steve", "login Alex");
		String told = "A player has trying to connect with the same username of \u00a7aSteve\u00a7f and has been kicked!\n";
		// The broadcast reaches the online players in join order, then the console. The player
		// named in the kick then gets a message, and the server drops the newcomer because the
		// kick was cancelled.
		assertEquals("[Steve] " + told + "[Alex] " + told + "[console] " + told
				+ "[Steve] You have been kicked because you have trying to connect with the same username of an online player!\n"
				+ "Steve dropped: already online\n", console.run("login Steve"));
		// A reason of the same text that is not the same string object is still recognised.
		PlayerKickEvent kick = new PlayerKickEvent(console.server.players.get("Alex"), new String("Logged in from another location"));
		console.server.getPluginManager().callEvent(kick);
		assertTrue(kick.isCancelled());
	}
}
