// Stand-in for the Bukkit API's Player: an online player with a location and an op flag; every
// message sent to it prints as "[NAME] text".
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private Location location;
	private boolean op;

	public Player(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	@Override
	public String getName() { return name; }
	@Override
	public void sendMessage(String message) { System.out.println("[" + name + "] " + message); }
	/** An op has every permission, as the plug-in's permissions default to op. */
	@Override
	public boolean hasPermission(String permission) { return op; }
	public void setOp(boolean value) { op = value; }
	public Location getLocation() { return location; }
	public World getWorld() { return location.getWorld(); }
	public boolean teleport(Location to) {
		location = to;
		return true;
	}
}
