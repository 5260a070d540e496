// Stand-in for the Bukkit server API: the order in which handlers get an event, first to last.
package org.bukkit.event;

public enum EventPriority {
	NORMAL, HIGHEST
}
