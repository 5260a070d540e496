// Stand-in for the Bukkit server API: a player logging in, which the listeners may refuse.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent {
	/**
	 * Bukkit also has KICK_FULL, KICK_BANNED and KICK_WHITELIST; this stub keeps two.
	 */
	public enum Result {
		ALLOWED, KICK_OTHER
	}

	private final Player player;
	private Result result;
	private String message = "";

	public PlayerLoginEvent(Player player, Result result) {
		this.player = player;
		this.result = result;
	}

	public Player getPlayer() {
		return player;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public String getKickMessage() {
		return message;
	}

	public void setKickMessage(String message) {
		this.message = message;
	}

	public void allow() {
		disallow(Result.ALLOWED, "");
	}

	public void disallow(Result result, String message) {
		this.result = result;
		this.message = message;
	}
}
