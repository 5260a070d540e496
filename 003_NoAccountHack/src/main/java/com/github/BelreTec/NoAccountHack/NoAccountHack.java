/*
 * Registers itself as an event listener on enable, answers the nah command with fixed text, and
 * steps in on duplicate-login kicks. Each login stores the joining player in a shared field. A
 * later kick with the duplicate-login reason is cancelled, everyone gets a broadcast, and the
 * stored player gets a message. The kick handler relies on the login handler having stored the
 * newcomer first.
 */
package com.github.BelreTec.NoAccountHack;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class NoAccountHack extends JavaPlugin implements Listener {
	
	/**
	 * Set in onEnable and used again in onDisable.
	 */
	Logger log;
	
	/** The last player to log in: the hacker when his login kicks an online player of his name. */
	Player hacker;
	
	@Override
	public void onEnable(){
		log=this.getLogger();
		log.info("NoAccountHack 1.2.5_01 by ExampleDev has been enabled succesfully!");
		// Registering this instance is what makes onPlayerLogin and onPlayerKick receive events.
		getServer().getPluginManager().registerEvents(this, this);
	}
	
	@Override
	public void onDisable(){
		log.info("NoAccountHack 1.2.5_01 by ExampleDev has been disabled succesfully!");
	}
	
	//Commands
	public boolean onCommand(CommandSender sender,Command cmd,String label,String[] args){
		if(cmd.getName().equalsIgnoreCase("nah")){
			// The length check keeps an empty argument list from throwing; matching is
			// case-sensitive, so "Help" gets the default text.
			if(args.length > 0 && "help".equals(args[0])){
				sender.sendMessage("You don't have any command to configure!Just enjoy!");
				sender.sendMessage("But it's recommanded to use an authentification plugin with it(AuthMe, xAuth, OAS...");
			}else if(args.length > 0 && "infos".equals(args[0])){
				sender.sendMessage("NoAccountHack 1.2.5_01 programmed by ExampleDev");
				sender.sendMessage("If you want to download it go to http://noaccounthack.example/");
				sender.sendMessage("With NoAccountHack you don't have any message \"You logged in from another location\"!");
			}else{
				sender.sendMessage("For infos about NoAccountHack type /nah infos");
				sender.sendMessage("For help type /nah help");
			}
			return true;
		}
		// False tells Bukkit the command was not handled here.
		return false;
	}
	
	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent loginEvent){
		// Overwritten on every login, so only the most recent login is kept.
		hacker=loginEvent.getPlayer();
	}
	
	@EventHandler
	public void onPlayerKick(PlayerKickEvent ke){
		// Two reason texts are matched, one without and one with a final period; any other reason
		// leaves the kick untouched.
		if("Logged in from another location".equals(ke.getReason())){
			// Cancelling keeps the player already online connected.
			ke.setCancelled(true);
			hacker.eject();
			Bukkit.broadcastMessage("A player has trying to connect with the same username of "+ChatColor.GREEN+ke.getPlayer().getDisplayName()+ChatColor.WHITE+" and has been kicked!");
			hacker.sendMessage("You have been kicked because you have trying to connect with the same username of an online player!");
		}else if("Logged in from another location.".equals(ke.getReason())){
			ke.setCancelled(true);
			hacker.eject();
			Bukkit.broadcastMessage("A player has trying to connect with the same username of "+ChatColor.GREEN+ke.getPlayer().getDisplayName()+ChatColor.WHITE+" and has been kicked!");
			hacker.sendMessage("You have been kicked because you have trying to connect with the same username of an online player!");
		}
	}

}
