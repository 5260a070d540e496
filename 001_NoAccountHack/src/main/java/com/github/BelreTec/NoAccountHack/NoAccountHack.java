/*
 * Sets up the plugin and handles its commands. Enabling registers NAHListener, and then files()
 * writes a readme and leaves the shared action file holding "kick" or "none", replacing anything
 * else with "kick". The nah and nah.* commands list help, overwrite that file with "kick" or
 * "none", or send its content or the readme back, with writes and reads guarded by permission or
 * operator checks. The listener rereads the file on every refused login, so a change made here
 * applies from the next login without reloading.
 */
package com.github.BelreTec.NoAccountHack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class NoAccountHack extends JavaPlugin {
	Logger log;
	/**
	 * The path is relative to the server's working directory; the field is static so NAHListener
	 * reads the same file that the commands and files() write.
	 */
	protected static File config = new File("plugins/when-username-hack.txt");
	File readme = new File("plugins/readme.txt");

	/**
	 * Runs on each enable: it reads the stored action first, then rewrites the readme, and
	 * replaces the action file with "kick" unless it held exactly "kick" or "none".
	 */
	private void files() {
		try {
			// Opening the writer empties the readme at once, so it is regenerated in full on every
			// enable.
			FileWriter readmeFw = new FileWriter(readme);
			// Read the current action before anything can overwrite it
			String action = "";
			// With no config file the action stays empty, which fails both checks below and causes
			// "kick" to be written; a file holding "ban" is likewise replaced by "kick".
			if (config.exists()) {
				FileReader configStartFr = new FileReader(config);
				int ch = 0;
				while ((ch = configStartFr.read()) != -1) {
					action = (action + (char) ch);
				}
				configStartFr.close();
			}
			readmeFw.write("Configuration:"
					+ System.getProperty("line.separator")
					+ "file when-username-hack:"
					+ System.getProperty("line.separator")
					+ "This file is the configuration file who have the action to execute when a player hacks an other one.Valids actions:"
					+ System.getProperty("line.separator")
					+ "none: do nothing.   ban: bans the player.   kick: Kick the player.Default action."
					+ System.getProperty("line.separator"));
			// Fall back to the default action when the stored one is missing or unknown
			if (!"kick".equals(action) && !"none".equals(action)) {
				FileWriter configNameFw = new FileWriter(config);
				configNameFw.write("kick");
				configNameFw.close();
			}
			readmeFw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void onEnable() {
		log = this.getLogger();
		log.info("NoAccountHack 1.2.5_05 by Nightowl has been enabled succesfully!");
		getServer().getPluginManager().registerEvents(new NAHListener(), this);
		files();
	}

	public void onDisable() {
		log.info("NoAccountHack 1.2.5_05 by Nightowl has been disabled succesfully!");
	}

	/**
	 * Each branch compares the command name ignoring case; returning false lets Bukkit reply with
	 * the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		// This branch does not return, so the later checks still run and the call ends at the
		// final return false.
		if (cmd.getName().equalsIgnoreCase("nah")) {
			sender.sendMessage("Valid commands with NoAccountHack:");
			sender.sendMessage("/nah.setaction - Set the default hack action.Only for OP or players with the required permission");
			sender.sendMessage("/nah.getaction - For OP.Get the default hack action.");
			sender.sendMessage("/nah.help - Advanced help about NoAccountHack");
			sender.sendMessage("/nah.infos - Infos about NoAccountHack");
		}
		if (cmd.getName().equalsIgnoreCase("nah.setaction")) {
			// Either the nah.setaction permission or operator status is enough.
			if ((!sender.hasPermission("nah.setaction")) && (!sender.isOp())) {
				sender.sendMessage("You don\'t have permission to do this!");
				return false;
			}
			sender.sendMessage("Define the action to do when a hack occured");
			sender.sendMessage("Valid arguments:");
			sender.sendMessage("/nah.setaction.kick");
			sender.sendMessage("/nah.setaction.ban");
			sender.sendMessage("/nah.setaction.none");
			return true;
		} else if (cmd.getName().equalsIgnoreCase("nah.setaction.kick")) {
			if ((!sender.hasPermission("nah.setaction")) && (!sender.isOp())) {
				sender.sendMessage("You don\'t have permission to do this!");
			} else {
				try {
					// Overwrites the whole file.
					FileWriter setAKick = new FileWriter(config);
					setAKick.write("kick");
					setAKick.close();
					sender.sendMessage("The action when a hack occured has been set to kick");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
		if (cmd.getName().equalsIgnoreCase("nah.setaction.none")) {
			// Unlike the kick branch, this one is also granted by nah.all.
			if ((!sender.hasPermission("nah.setaction")) && (!sender.isOp()) && (!sender.hasPermission("nah.all"))) {
				sender.sendMessage("You don\'t have permission to do this!");
			} else {
				try {
					FileWriter setANone = new FileWriter(config);
					setANone.write("none");
					setANone.close();
					sender.sendMessage("The action when a hack occured has been set to do nothing!");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
		if (cmd.getName().equalsIgnoreCase("nah.getaction")) {
			// Read access needs nah.getaction, nah.all or operator status; the file content is
			// sent back exactly as stored.
			if ((sender.hasPermission("nah.getaction")) || (sender.hasPermission("nah.all") || (sender.isOp()))) {
				try { 
					FileReader configGetA = new FileReader(config);
					String action = "";
					int ch = 0;
					while ((ch = configGetA.read()) != -1) {
						action = (action + (char) ch);
					}
					configGetA.close();
					sender.sendMessage("The action when a hack occured is actually set to " + action);
					return true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached when reading failed; the error goes to the console and the sender gets
				// no message.
				return true;
			} else {
				sender.sendMessage("You don\'t have permission!");
			}
		}
		if (cmd.getName().equalsIgnoreCase("nah.help")) {
			sender.sendMessage("You just must configure the default action when a hack occured, for it you can use nah.setaction");
			sender.sendMessage("Note: it\'s recommanded to use an authentification plugin with it(AuthMe, xAuth, OAS...");
			return true;
		} else if (cmd.getName().equalsIgnoreCase("nah.infos")) {
			sender.sendMessage("NoAccountHack 1.2.5_01 programmed by Nightowl");
			sender.sendMessage("If you want to download it go to http://dev.bukkit.org/server-mods/noaccounthack");
			sender.sendMessage("With NoAccountHack you don\'t have any message \"You logged in from another location\"!");
			return true;
		} else if (cmd.getName().equalsIgnoreCase("nah.readme") && ((sender.hasPermission("nah.readme"))
				|| (sender.hasPermission("nah.all")) || (sender.isOp()))) {
			try {
				FileReader readmeFr = new FileReader(readme);
				String readmeText = "";
				int ch = 0;
				while ((ch = readmeFr.read()) != -1) {
					readmeText = (readmeText + (char) ch);
				}
				readmeFr.close();
				sender.sendMessage("Readme:");
				sender.sendMessage(readmeText);
				return false;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
