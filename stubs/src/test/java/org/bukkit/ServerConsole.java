// Helper for the parts' tests, not a test: a stand-in server whose console the test types into and
// reads back.
package org.bukkit;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

public class ServerConsole {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	public final Server server = new Server(new PrintStream(out, true, StandardCharsets.UTF_8));

	/** Loads and enables the plug-in whose plugin.yml the class loader holds; returns what it printed. */
	public String load(ClassLoader loader) throws Exception {
		out.reset();
		server.getPluginManager().load(loader);
		return out.toString(StandardCharsets.UTF_8);
	}

	/** Types the console lines and returns what the server printed. */
	public String run(String... lines) throws Exception {
		out.reset();
		for (String line : lines) {
			server.console(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}
}
