/*
 * Handles a login under a name that is already online by refusing the newcomer unless a plain-text
 * action file contains "none". On enable, files() rewrites the readme and resets the action file
 * to "kick" when its content is anything else. The setaction subcommands overwrite the same file,
 * and onPlayerLogin reads it again at each duplicate login, so changes apply without a restart.
 * Commands are dispatched by comparing the command name against a chain of fixed names.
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
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerLoginEvent.Result;
import org.bukkit.plugin.java.JavaPlugin;

public class NoAccountHack extends JavaPlugin implements Listener {

    /**
     * Assigned only in onEnable, so it is null until the plugin has been enabled.
     */
    Logger log;
    /**
     * Holds the whole action-file content read at the latest duplicate login; it is cleared to ""
     * before each read.
     */
    private String action = "";
    /**
     * A relative path, resolved against the server's working directory; its content is compared
     * whole, with no trimming.
     */
    protected File config = new File("plugins/when-username-hack.txt");
    /**
     * Overwritten on each enable by files().
     */
    File readme = new File("plugins/readme.txt");

    // Writes the readme and resets the configured action to "kick" when it is not a known one.
    private void files() {
        try {
            // Opening the writer truncates or creates the readme before the action file is read.
            final FileWriter readmeFw = new FileWriter(this.readme);

            int i = 0;
            // Shadows the field; only this method's validity check uses it.
            String action = "";

            // When the file is missing, action stays "" and fails both checks below, so the file
            // is created holding "kick".
            if (this.config.exists()) {
                final FileReader configStartFr = new FileReader(this.config);

                while ((i = configStartFr.read()) != -1) {
                    action = action + (char) i;
                }
                configStartFr.close();
            }
            readmeFw.write("Configuration:" + System.getProperty("line.separator") + "file when-username-hack:"
                    + System.getProperty("line.separator")
                    + "This file is the configuration file who have the action to execute when a "
                    + "player hacks an other one." + "Valids actions:" + System.getProperty("line.separator")
                    + "none: do nothing.   ban: bans the player." + "   kick: Kick the player."
                    + "Default action." + System.getProperty("line.separator"));
            // The comparison is case-sensitive and covers the whole content, so "KICK", "ban" or
            // "none" followed by a newline are all rewritten to "kick".
            if (!action.equals("kick") && !action.equals("none")) {
                final FileWriter configNameFw = new FileWriter(this.config);

                configNameFw.write("kick");
                configNameFw.close();
            }
            readmeFw.close();
        } catch (final IOException e) {
            // Failures are only printed, and enabling continues.
            e.printStackTrace();
        }
    }

    @Override
    public void onEnable() {
        this.log = this.getLogger();
        this.log.info("NoAccountHack 1.2.5_06 by PluginDev has been enabled succesfully!");
        // Without this registration, onPlayerLogin would never be called.
        this.getServer().getPluginManager().registerEvents(this, this);
        // Runs at enable, so the action file holds "kick" or "none" before later commands read it.
        this.files();
    }

    @Override
    public void onDisable() {
        this.log.info("NoAccountHack 1.2.5_06 by PluginDev has been disabled succesfully!");
    }

    @Override
    public boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args) {
        // There is no return here, so control falls through the remaining name checks to the final
        // return false.
        if (cmd.getName().equalsIgnoreCase("nah")) {
            sender.sendMessage("Valid commands with NoAccountHack:");
            sender.sendMessage("/nah.setaction - Set the default hack action.Only for OP or players with the "
                    + "required permission");
            sender.sendMessage("/nah.getaction - For OP.Get the default hack action.");
            sender.sendMessage("/nah.help - Advanced help about NoAccountHack");
            sender.sendMessage("/nah.infos - Infos about NoAccountHack");
        }

        if (cmd.getName().equalsIgnoreCase("nah.setaction")) {
            // Only nah.setaction or op is accepted here; nah.all is not.
            if (!sender.hasPermission("nah.setaction") && !sender.isOp()) {
                sender.sendMessage("You don't have permission to do this!");
                // This denial returns false, while the other denials in this method return true.
                return false;
            }
            sender.sendMessage("Define the action to do when a hack occured");
            sender.sendMessage("Valid arguments:");
            sender.sendMessage("/nah.setaction.kick");
            sender.sendMessage("/nah.setaction.ban");
            sender.sendMessage("/nah.setaction.none");
            return true;
        }
        if (cmd.getName().equalsIgnoreCase("nah.setaction.kick")) {
            if (sender.hasPermission("nah.setaction") || sender.isOp()) {
                try {
                    // The writer replaces the whole file, so the file holds exactly "kick"
                    // afterwards.
                    final FileWriter setAKick = new FileWriter(this.config);

                    setAKick.write("kick");
                    setAKick.close();
                    sender.sendMessage("The action when a hack occured has been set to kick");
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            } else {
                sender.sendMessage("You don't have permission to do this!");
            }
            return true;
        }
        if (cmd.getName().equalsIgnoreCase("nah.setaction.none")) {
            // Unlike the kick variant, this also accepts nah.all.
            if (!sender.hasPermission("nah.setaction") && !sender.isOp() && !sender.hasPermission("nah.all")) {
                sender.sendMessage("You don't have permission to do this!");
            } else {
                try {
                    final FileWriter setANone = new FileWriter(this.config);

                    setANone.write("none");
                    setANone.close();
                    sender.sendMessage("The action when a hack occured has been set to do nothing!");
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        // A denial falls through to the final return false; success returns true even if reading
        // failed.
        if (cmd.getName().equalsIgnoreCase("nah.getaction")) {
            if (sender.hasPermission("nah.getaction") || sender.hasPermission("nah.all") || sender.isOp()) {
                try {
                    final FileReader configGetA = new FileReader(this.config);

                    int i = 0;
                    String action = "";

                    // Reads character by character until end of file, so any trailing newline is
                    // included in the reported text.
                    while ((i = configGetA.read()) != -1) {
                        action = action + (char) i;
                    }
                    configGetA.close();
                    // When the file is missing, the exception is only printed and the sender gets
                    // no reply.
                    sender.sendMessage("The action when a hack occured is actually set to " + action);
                } catch (final FileNotFoundException e) {
                    e.printStackTrace();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                sender.sendMessage("You don't have permission!");
            }
        }
        if (cmd.getName().equalsIgnoreCase("nah.help")) {
            sender.sendMessage("You just must configure the default action when a hack occured, for it you can use "
                    + "nah.setaction");
            sender.sendMessage("Note: it's recommanded to use an authentification plugin with it(AuthMe, xAuth, OAS...");
            return true;
        }
        if (cmd.getName().equalsIgnoreCase("nah.infos")) {
            sender.sendMessage("NoAccountHack 1.2.5_01 programmed by PluginDev");
            sender.sendMessage("If you want to download it go to "
                    + "http://downloads.example/noaccounthack");
            sender.sendMessage("With NoAccountHack you don't have any message \"You logged in from another "
                    + "location\"!");
            return true;
        }
        // This block never returns, so even a successful readme display ends at return false; a
        // sender without permission gets no message.
        if (cmd.getName().equalsIgnoreCase("nah.readme")) {
            if (sender.hasPermission("nah.readme") || sender.hasPermission("nah.all") || sender.isOp()) {
                try {
                    final FileReader readmeFr = new FileReader(this.readme);

                    int i = 0;
                    String readmeText = "";

                    while ((i = readmeFr.read()) != -1) {
                        readmeText = readmeText + (char) i;
                    }
                    readmeFr.close();
                    sender.sendMessage("Readme:");
                    sender.sendMessage(readmeText);
                } catch (final FileNotFoundException e) {
                    e.printStackTrace();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (cmd.getName().equalsIgnoreCase("nah.auth")) {
            // Plugins are checked in a fixed order, and only the first enabled one is reported.
            if (this.getServer().getPluginManager().isPluginEnabled("AuthMe")) {
                sender.sendMessage("AuthMe is enabled and running on this server");
                return true;
            } else if (this.getServer().getPluginManager().isPluginEnabled("xAuth")) {
                sender.sendMessage("xAuth is enabled and running on this server");
                return true;
            } else if (this.getServer().getPluginManager().isPluginEnabled("Rakamak")) {
                sender.sendMessage("Rakamak is enabled and running on this server");
                return true;
            } else if (this.getServer().getPluginManager().isPluginEnabled("OAS")) {
                sender.sendMessage("OAS is enabled and running on this server");
                return true;
            } else if (this.getServer().getPluginManager().isPluginEnabled("CrazyLogin")) {
                sender.sendMessage("CrazyLogin is enabled on this server");
                return true;
            } else {
                sender.sendMessage("There isn't any authentification plugin or he don't have been detected");
                return true;
            }
        }
        if (cmd.getName().equalsIgnoreCase("nah.shutdown")) {
            sender.sendMessage("NoAccountHack has been successfully shutdowned");
            // Disabling this plugin runs onDisable, which logs through log.
            this.getServer().getPluginManager().disablePlugin(this);
            return true;
        }
        if (cmd.getName().equalsIgnoreCase("nah.reload")) {
            sender.sendMessage("Reloading NoAccountHack...");
            // Reloads the plugin's standard configuration; the action file is read again at each
            // duplicate login anyway.
            this.reloadConfig();
            sender.sendMessage("Reloaded.");
            return true;
        }
        // Any command name not matched above ends here.
        return false;
    }

    /**
     * HIGHEST priority makes this handler run after lower-priority listeners, so the result it
     * sets overrides theirs.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerLogin(final PlayerLoginEvent event) {
        // The duplicate handling below applies only when the event's player reports as online;
        // otherwise the login is only logged.
        if (event.getPlayer().isOnline()) {
            // The refusal is set before the file is read, and the finally block then decides the
            // final result.
            event.setResult(Result.KICK_OTHER);
            event.setKickMessage("You've been kicked, a player with your nick is already online");
            this.log.info("Player " + event.getPlayer().getDisplayName() + " has been kicked: already "
                    + "online");

            // Read the configured action, then apply it.
            this.action = "";
            // The file is read on every such login, so a setaction command takes effect on the
            // next duplicate login.
            try {
                final FileReader configNameFr = new FileReader(this.config);

                int i = 0;

                while ((i = configNameFr.read()) != -1) {
                    this.action = this.action + (char) i;
                }
                configNameFr.close();
            } catch (final FileNotFoundException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            } finally {
                // The finally block runs after a successful read or a caught failure; if the file
                // is missing, action stays "" and the last branch refuses the login.
                if (this.action.equalsIgnoreCase("kick")) {
                    event.disallow(Result.KICK_OTHER, "You've been kicked, a player with your nick "
                            + "is already online");
                } else if (this.action.equalsIgnoreCase("none")) {
                    // Only content equal to "none", ignoring case, lets the duplicate login
                    // through; for example "None" is allowed but "none" followed by a newline is
                    // not.
                    event.allow();
                } else {
                    // Empty content, "ban" or any other text refuses the login in the same way as
                    // "kick".
                    event.disallow(Result.KICK_OTHER, "You've been kicked, a player with your nick "
                            + "is already online");
                }
            }
        } else {
            // The login result is left untouched; this is only a log line.
            this.log.info("Allow player " + event.getPlayer().getDisplayName() + " to log in: not"
                    + " alredy online");
        }
    }
}
