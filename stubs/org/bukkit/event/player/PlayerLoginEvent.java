// Stand-in for Bukkit's PlayerLoginEvent: a login through a hostname, which a listener may refuse.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent {
	public enum Result { ALLOWED, KICK_OTHER }

	Player player;
	String hostname;
	public Result result = Result.ALLOWED;
	public String message;

	public PlayerLoginEvent(Player player, String hostname){
		this.player = player;
		this.hostname = hostname;
	}

	public Player getPlayer(){
		return player;
	}

	public String getHostname(){
		return hostname;
	}

	public void disallow(Result result, String message){
		this.result = result;
		this.message = message;
	}
}
