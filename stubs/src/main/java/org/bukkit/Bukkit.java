// Stand-in for the Bukkit server API: static access to the running server.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {
	static Server server;

	private Bukkit() {
	}

	/** Sends the message to every online player and to the console. */
	public static void broadcastMessage(String message) {
		for (Player player : server.players.values()) {
			player.sendMessage(message);
		}
		server.console.sendMessage(message);
	}
}
