// Stand-in for the Bukkit server API: loads plug-ins by their plugin.yml, and hands them the
// server's events and commands.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Bukkit's PluginManager is an interface; this stub is a class that also reads plugin.yml, loads
 * and enables plug-ins and dispatches their commands.
 */
public class PluginManager {
	private record Handler(JavaPlugin plugin, Listener listener, Method method) {
	}

	private final Server server;
	/** The enabled plug-ins, in load order, with their plugin.yml. */
	private final Map<JavaPlugin, Map<String, Object>> plugins = new LinkedHashMap<>();
	private final List<Handler> handlers = new ArrayList<>();

	public PluginManager(Server server) {
		this.server = server;
	}

	/** Loads the plug-in whose plugin.yml the class loader holds, and enables it. */
	public void load(ClassLoader loader) throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		String name = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
				.getDeclaredConstructor().newInstance();
		plugin.init(server, new Logger(name, null) {
			@Override
			public void log(LogRecord record) {
				server.out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
			}
		});
		plugins.put(plugin, description);
		plugin.onEnable();
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(new Handler(plugin, listener, method));
			}
		}
		handlers.sort(Comparator.comparing(handler -> handler.method().getAnnotation(EventHandler.class).priority()));
	}

	public void callEvent(Object event) throws ReflectiveOperationException {
		for (Handler handler : handlers) {
			if (handler.method().getParameterTypes()[0].isInstance(event)) {
				// A handler that throws stops the call, and its exception, wrapped, reaches the
				// caller; Bukkit instead logs it and goes on to the other handlers.
				handler.method().invoke(handler.listener(), event);
			}
		}
	}

	/** Runs a command typed by the sender; the command's usage follows when onCommand returns false. */
	@SuppressWarnings("unchecked")
	public void dispatch(CommandSender sender, String label, String[] args) {
		for (Map.Entry<JavaPlugin, Map<String, Object>> plugin : plugins.entrySet()) {
			Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) plugin.getValue().get("commands");
			if (commands != null && commands.containsKey(label)) {
				if (!plugin.getKey().onCommand(sender, new Command(label), label, args)) {
					sender.sendMessage(((String) commands.get(label).get("usage")).replace("<command>", label));
				}
				return;
			}
		}
		server.out.println("Unknown command: " + label);
	}

	public boolean isPluginEnabled(String name) {
		return plugins.values().stream().anyMatch(description -> name.equals(description.get("name")));
	}

	public void disablePlugin(JavaPlugin plugin) {
		if (plugins.remove(plugin) != null) {
			handlers.removeIf(handler -> handler.plugin() == plugin);
			plugin.onDisable();
		}
	}

	public void disableAll() {
		for (JavaPlugin plugin : new ArrayList<>(plugins.keySet())) {
			disablePlugin(plugin);
		}
	}
}
