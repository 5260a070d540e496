// Stand-in for the Bukkit server API: a player, known by name. Operators pass every permission,
// other players none.
package org.bukkit.entity;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final Server server;
	private final String name;

	public Player(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	/** True while a player of this name is online, even for another one who is logging in. */
	public boolean isOnline() {
		return server.players.containsKey(name);
	}

	public String getDisplayName() {
		return name;
	}

	/** Throws off the passengers; these players carry none. */
	public boolean eject() {
		return false;
	}

	public void sendMessage(String message) {
		server.out.println("[" + name + "] " + message);
	}

	public boolean hasPermission(String permission) {
		return isOp();
	}

	public boolean isOp() {
		return server.ops.contains(name);
	}
}
