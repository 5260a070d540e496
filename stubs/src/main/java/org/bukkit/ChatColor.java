// Stand-in for the Bukkit server API: the colour codes that a chat message may hold.
package org.bukkit;

public enum ChatColor {
	GREEN('a'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
