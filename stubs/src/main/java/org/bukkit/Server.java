// Stand-in for the Bukkit server API: the server itself. It is no Minecraft server: it loads the
// plug-in jars of plugins/, enables them, then takes its players' logins and commands as console
// lines from standard input (see the README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginManager;

/**
 * Bukkit's Server is an interface that the running server implements; this stub is a class that
 * itself reads console lines, keeps players and ops in public fields, and fires the login and kick
 * events.
 */
public class Server {
	/** Where the server prints what it and its plug-ins say. */
	public final PrintStream out;
	/** The online players by name. */
	public final Map<String, Player> players = new LinkedHashMap<>();
	public final Set<String> ops = new HashSet<>();
	public final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			out.println("[console] " + message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}

		public boolean isOp() {
			return true;
		}
	};
	private final PluginManager pluginManager = new PluginManager(this);

	public Server(PrintStream out) {
		this.out = out;
		new File("plugins").mkdirs();
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new PrintStream(System.out, true, StandardCharsets.UTF_8));
		for (File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
			server.pluginManager.load(new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader()));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		do {
			line = in.readLine();
			server.console(line == null ? "stop" : line);
		} while (line != null && !line.trim().equals("stop"));
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** Carries out one console line. */
	public void console(String line) throws ReflectiveOperationException {
		String[] words = line.trim().split("\\s+");
		if (words[0].startsWith("/")) {
			pluginManager.dispatch(console, words[0].substring(1), Arrays.copyOfRange(words, 1, words.length));
		} else if (words[0].equals("login") && words.length > 1) {
			login(words[1], words.length > 2 ? PlayerLoginEvent.Result.valueOf(words[2]) : PlayerLoginEvent.Result.ALLOWED);
		} else if (words[0].equals("op") && words.length > 1) {
			ops.add(words[1]);
		} else if (words[0].equals("stop")) {
			pluginManager.disableAll();
		} else if (words.length > 1 && words[1].startsWith("/") && players.containsKey(words[0])) {
			pluginManager.dispatch(players.get(words[0]), words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
		} else if (!words[0].isEmpty()) {
			out.println("Unknown line: " + line);
		}
	}

	private void login(String name, PlayerLoginEvent.Result result) throws ReflectiveOperationException {
		Player player = new Player(this, name);
		PlayerLoginEvent event = new PlayerLoginEvent(player, result);
		pluginManager.callEvent(event);
		if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
			out.println(name + " refused: " + event.getKickMessage());
			return;
		}
		if (players.containsKey(name)) {
			PlayerKickEvent kick = new PlayerKickEvent(players.get(name), "Logged in from another location");
			pluginManager.callEvent(kick);
			if (kick.isCancelled()) {
				out.println(name + " dropped: already online");
				return;
			}
			out.println(name + " kicked: " + kick.getReason());
		}
		players.put(name, player);
		out.println(name + " joined");
	}
}
