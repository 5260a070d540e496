/*
 * Decides the outcome of logins the server has already refused with KICK_OTHER, and rereads the
 * action word from the config file shared with NoAccountHack each time. If the file holds exactly
 * "kick", the refusal stays, with its own message; any other readable content allows the login. If
 * reading fails, the refusal stands unchanged.
 */
package com.github.BelreTec.NoAccountHack;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class NAHListener implements Listener {

	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent event) {
		if (event.getResult() == PlayerLoginEvent.Result.KICK_OTHER) {
			try {
				FileReader configNameFr = new FileReader(NoAccountHack.config);
				String action = "";
				int ch = 0;
				// The whole file is read, so a trailing newline or space makes the text no longer
				// equal "kick".
				while ((ch = configNameFr.read()) != -1) {
					action = (action + (char) ch);
				}
				configNameFr.close();
				if ("kick".equals(action)) {
					event.disallow(PlayerLoginEvent.Result.KICK_OTHER,
							"You\'ve been kicked, a player with your nick is already online");
				} else if ("none".equals(action)) {
					event.allow();
				} else {
					event.allow();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
