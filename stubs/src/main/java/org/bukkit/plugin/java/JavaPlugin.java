// Stand-in for the Bukkit server API: the base of a plug-in. The server gives it its server and
// logger when it loads it. These plug-ins keep no config.yml, so reloadConfig has nothing to read.
package org.bukkit.plugin.java;

import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class JavaPlugin {
	private Server server;
	private Logger logger;

	public final void init(Server server, Logger logger) {
		this.server = server;
		this.logger = logger;
	}

	public Server getServer() {
		return server;
	}

	public Logger getLogger() {
		return logger;
	}

	public void reloadConfig() {
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
