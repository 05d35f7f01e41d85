// Stand-in for the Bukkit API's Server: the worlds, online players, console, commands and services
// of the stand-in server in standin.StandInServer.
package org.bukkit;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicesManager;

public class Server {
	private final File folder;
	private final Map<String, World> worlds = new LinkedHashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
	private final ServicesManager services = new ServicesManager();
	private final ConsoleCommandSender console = new ConsoleCommandSender();

	public Server(File folder) {
		this.folder = folder;
		for (String name : new String[] {"world", "world_nether", "world_the_end"})worlds.put(name, new World(name));
	}

	public File getWorldContainer() { return folder; }
	public World getWorld(String name) { return worlds.get(name.toLowerCase()); }
	/**
	 * Needs the full name here, in any case, while Bukkit's getPlayer also accepts the start of an
	 * online player's name.
	 */
	public Player getPlayer(String name) { return players.get(name.toLowerCase()); }
	public Map<String, Player> getPlayers() { return players; }
	public ConsoleCommandSender getConsoleSender() { return console; }
	public ServicesManager getServicesManager() { return services; }
	public Map<String, PluginCommand> getCommands() { return commands; }
	public PluginCommand getPluginCommand(String name) { return commands.get(name); }
}
