// Stand-in for a Bukkit server: loads the plug-in of plugin.yml; each typed line "<player> <hostname:port>" is a connection.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	PluginManager pluginManager = new PluginManager();
	ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);

	public PluginManager getPluginManager(){
		return pluginManager;
	}

	public void scheduleAsyncDelayedTask(JavaPlugin plugin, Runnable task, long ticks){
		// Ticks become 50 ms each; unlike Bukkit's scheduler, whose method returns a task id, this
		// returns nothing.
		scheduler.schedule(task, ticks * 50, TimeUnit.MILLISECONDS);
	}

	public static void main(String[] args) throws Exception {
		Server server = Bukkit.server = new Server();
		Map<String, String> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.get("main")).getDeclaredConstructor().newInstance();
		plugin.dataFolder = new File("plugins", description.get("name"));
		plugin.onEnable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null;){
			String[] words = line.trim().split("\\s+");
			if(words.length != 2){
				System.out.println("Type: <player> <hostname:port>");
				continue;
			}
			Player player = new Player(words[0]);
			PlayerLoginEvent login = new PlayerLoginEvent(player, words[1]);
			server.pluginManager.callEvent(login);
			if(login.result == PlayerLoginEvent.Result.KICK_OTHER){
				System.out.println(words[0] + " was kicked: " + login.message);
			}
			else {
				System.out.println(words[0] + " joined");
				server.pluginManager.callEvent(new PlayerJoinEvent(player));
			}
		}
		server.scheduler.shutdown();
		server.scheduler.awaitTermination(1, TimeUnit.DAYS);
	}
}
