// Stand-in for Bukkit's Player: its messages are printed.
package org.bukkit.entity;

public class Player {
	String name;

	public Player(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public void sendMessage(String text){
		System.out.println("[to " + name + "] " + text);
	}
}
