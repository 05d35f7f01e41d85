// The stand-in server (no Minecraft server can be had here): it loads the plug-in that plugin.yml
// on the classpath names into <folder>/plugins/<name>/, registers an in-memory economy, and reads
// console lines from standard input until "stop": join, tp, op, money, top, NAME /COMMAND, /COMMAND.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer {
	private final Server server;
	private final JavaPlugin plugin;
	private final MemoryEconomy economy = new MemoryEconomy();

	public StandInServer(File folder) throws Exception {
		server = new Server(folder);
		Bukkit.setServer(server);
		server.getServicesManager().register(Economy.class, economy);
		YamlConfiguration description = YamlConfiguration.loadConfiguration(StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml"));
		for (Object name : ((Map<?, ?>) description.get("commands")).keySet())server.getCommands().put(name.toString(), new PluginCommand(name.toString()));
		plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File(folder, "plugins/" + description.getString("name")));
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		StandInServer standIn = new StandInServer(new File(args.length > 0 ? args[0] : "server"));
		System.out.println("Server started; type stop to end.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");)standIn.run(line);
		standIn.stop();
	}

	/** Runs one console line and returns what it printed. */
	public String run(String line) {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			dispatch(line.trim().split("\\s+"));
		} finally {
			System.setOut(console);
		}
		console.print(printed);
		return printed.toString();
	}

	public void stop() {
		plugin.onDisable();
		System.out.println("Server stopped.");
	}

	private void dispatch(String[] words) {
		switch (words[0]) {
		case "":
			return;
		case "join":
			player(words[1]);
			return;
		case "op":
			player(words[1]).setOp(true);
			return;
		case "tp":
			Player p = player(words[1]);
			World world = words.length > 5 ? server.getWorld(words[5]) : p.getWorld();
			p.teleport(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
			return;
		case "money":
			if (words.length > 2)economy.balances.put(words[1].toLowerCase(), Double.parseDouble(words[2]));
			System.out.println(words[1] + " has " + economy.balance(player(words[1])));
			return;
		case "top":
			World w = server.getWorld(words.length > 3 ? words[3] : "world");
			int x = Integer.parseInt(words[1]), z = Integer.parseInt(words[2]);
			int y = w.getHighestBlockAt(x, z).getY() - 1;
			System.out.println(w.getType(x, y, z) + " at y " + y);
			return;
		default:
			if (words[0].startsWith("/"))command(server.getConsoleSender(), words, 0);
			else if (words.length > 1 && words[1].startsWith("/"))command(player(words[0]), words, 1);
			else System.out.println("Unknown line; see README.md");
		}
	}

	private void command(CommandSender sender, String[] words, int at) {
		String label = words[at].substring(1).toLowerCase();
		PluginCommand command = server.getPluginCommand(label);
		if (command == null || command.getExecutor() == null) {
			sender.sendMessage("Unknown command.");
			return;
		}
		try {
			// The return value is ignored and no command permission is tested, whereas Bukkit
			// tests the plugin.yml permission first and sends the usage message when onCommand
			// gives false.
			command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(words, at + 1, words.length));
		} catch (RuntimeException e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			e.printStackTrace();
		}
	}

	/** The online player of that name, who comes online in world at 0 64 0 if not yet. */
	private Player player(String name) {
		return server.getPlayers().computeIfAbsent(name.toLowerCase(), key -> new Player(name, new Location(server.getWorld("world"), 0, 64, 0)));
	}

	/** The stand-in economy: balances per player name, 0 until set. */
	static class MemoryEconomy implements Economy {
		final Map<String, Double> balances = new HashMap<>();

		double balance(Player player) { return balances.getOrDefault(player.getName().toLowerCase(), 0.0); }

		@Override
		public boolean has(Player player, double amount) { return balance(player) >= amount; }

		@Override
		public boolean withdrawPlayer(Player player, double amount) {
			if (!has(player, amount))return false;
			balances.put(player.getName().toLowerCase(), balance(player) - amount);
			return true;
		}
	}
}
