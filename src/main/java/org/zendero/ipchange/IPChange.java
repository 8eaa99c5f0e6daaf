/*
 * A Bukkit plugin that compares the host and port each player typed to connect against a
 * configured address, optionally kicking mismatches and logging every login to a file. On login,
 * players who used a different address have their name added to a shared static set, and players
 * who matched are removed from it. On join, that set decides who gets a delayed in-game message.
 * Because login runs before join, the set written in onPlayerLogin is always ready when
 * onPlayerJoin reads it. On enable, the plugin registers itself as listener, writes missing config
 * defaults, runs the updater and starts metrics.
 */
package org.zendero.ipchange;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class IPChange extends JavaPlugin implements Listener {
	
	/**
	 * Set in onEnable and used as the task owner when onPlayerJoin schedules the delayed message.
	 */
	static IPChange plugin;
	/**
	 * Keyed by player name and holding the outcome of each player's latest login: added on
	 * mismatch, removed on match.
	 */
	static HashSet<String> IPPlayer = new HashSet<String>();
	
	@Override
	public void onEnable(){
		// Assigned first so the scheduler in onPlayerJoin always has a plugin instance.
		plugin = this;
		final PluginManager pm = Bukkit.getServer().getPluginManager();
		pm.registerEvents(this, this);
		System.out.println("[IPChange] IPChange has been enabled!");
		System.out.println("[IPChange] Brought to you by Alder7731 & BrightMoss");
	    getConfig();
	    registerConfigurationStuff();
	    theAutoUpdater();
		try {
		    Metrics metrics = new Metrics(this);
		    metrics.start();
		} catch (IOException e) {
		    // Metrics could not be started; ignored
		}
	}
	
	
	
    @EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerLogin(PlayerLoginEvent e){
		// The hostname includes the port the client typed, so with current-ip X and current-port
		// 25565 a matching login reads "X:25565", compared ignoring case.
		final String theIPAddress = e.getHostname();
		if(getConfig().getBoolean("settings.kick-enable") == true){
			if(!theIPAddress.equalsIgnoreCase(getConfig().getString("settings.current-ip") + ":" + getConfig().getString("settings.current-port"))){
				// Disallowing only marks the login as rejected; the method keeps running, so
				// logging and the set update below still happen for kicked players. Replacing &
				// with § turns the configured text into colour codes.
				e.disallow(PlayerLoginEvent.Result.KICK_OTHER, getConfig().getString("settings.kick-message").replace("&", "§"));
			}
		}
		if(getConfig().getBoolean("settings.log-to-file") == true){
			logText(e.getPlayer().getName() + " Connected Via " + e.getHostname());
		}
		// Repeats the comparison regardless of kick-enable, so mismatches are tracked even when
		// kicking is off.
		if(!theIPAddress.equalsIgnoreCase(getConfig().getString("settings.current-ip") + ":" + getConfig().getString("settings.current-port"))) {
			IPPlayer.add(e.getPlayer().getName());
			if(getConfig().getBoolean("settings.debug") == true){
				System.out.println("[IPChange] " + e.getPlayer().getName() + " connected to your server through " + theIPAddress);
				System.out.println("[IPChange] " + e.getPlayer().getName() + " should have connected to your server through " + getConfig().getString("settings.current-ip") + ":" + getConfig().getString("settings.current-port"));
			}
		}
		else {
			// A correct login clears any earlier flag, so a player who fixes their address stops
			// getting the message.
			IPPlayer.remove(e.getPlayer().getName());
			System.out.println("[IPChange] " + e.getPlayer().getName() + " connected to your server through " + theIPAddress);
		}
    }
    
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerJoin(final PlayerJoinEvent e){
		final String theIPMessage = getConfig().getString("settings.message").replace("&", "§");
		// seconds to ticks
		final long messageDelay = getConfig().getInt("settings.message-delay")*20;
		if(IPPlayer.contains(e.getPlayer().getName())){
			if(getConfig().getBoolean("settings.message-enable") == true){
				// Only players flagged at login get the message, and only after the delay has
				// passed.
				Bukkit.getScheduler().scheduleAsyncDelayedTask(plugin, new Runnable(){
					public void run() {
						e.getPlayer().sendMessage(theIPMessage);
					}
				}, messageDelay);
			}
		}
    }
    
    public void theAutoUpdater() {
    	 try {
         	// The constructor does the update work; any exception is caught so that enabling
         	// continues.
         	new AutoUpdate(this);
          } catch (Exception e) {
         	  System.out.println("[IPChange] Autoupdate could not complete. There was an error. Blame Alder.");
          }
    }

	public void logText(String text) {
		// Opens the file in append mode, relative to the working directory, so each login adds one
		// line; try-with-resources closes the writer.
		try(FileWriter fstream = new FileWriter("connection-log.txt", true)){
		BufferedWriter out = new BufferedWriter(fstream);
		out.write(text);
		out.newLine();
		out.close();
		}catch (Exception e){
		// Errors are printed, not thrown, so a failed write never blocks the login.
		System.err.println("Error: " + e.getMessage());
		}
	}

	
	public void registerConfigurationStuff() {
		if(getConfig().options().header() == null){
		    getConfig().options().header("++++++++++++++++++++++++++++++++++++\n+ IPChange Config - \nSends messages to players when they are not connecting with the proper IP\nAuthors:BrightMoss, Alder7731\nBukkitDev Page: http://plugins.example/IPChange\n\nPlease use apostrophes around the messages or the plugin will break and all yer' data will be lost..\n++++++++++++++++++++++++++++++++++++");
			saveConfig();
		}
	    // Each key is written only when missing, so values the user edited survive restarts; the
	    // defaults leave kicking, debug and file logging off and the message on with a 3-second
	    // delay.
	    if(getConfig().getString("settings.current-ip") == null){
	        getConfig().set("settings.current-ip", "Desired.IP.Or.Domain.Goes.Here");
	        saveConfig();
	    }
	    if(getConfig().get("settings.current-port") == null){
	        getConfig().set("settings.current-port", 25565);
	        saveConfig();
	    }
	    if(getConfig().getString("settings.kick-message") == null){
	        getConfig().set("settings.kick-message", "Put your kick message here ");
	        saveConfig();
	    }
	    if(getConfig().get("settings.kick-enable") == null){
	        getConfig().set("settings.kick-enable", false);
	        saveConfig();
	    }
	    if(getConfig().get("settings.message-enable") == null){
	        getConfig().set("settings.message-enable", true);
	        saveConfig();
	    }
	    if(getConfig().getString("settings.message") == null){
	        getConfig().set("settings.message", "Put your ingame message here ");
	        saveConfig();
	    }
	    if(getConfig().get("settings.message-delay") == null){
	        getConfig().set("settings.message-delay", 3);
	        saveConfig();
	    }
	    if(getConfig().get("settings.debug") == null){
	        getConfig().set("settings.debug", false);
	        saveConfig();
	    }
	    if(getConfig().get("settings.log-to-file") == null){
	        getConfig().set("settings.log-to-file", false);
	        saveConfig();
	    }
	}

}
