// Stand-in for the Bukkit API's JavaPlugin: its data folder, its config.yml and its commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
	private File dataFolder;
	private FileConfiguration config;

	/** Called by the stand-in server when it loads the plug-in. */
	public final void init(File dataFolder) { this.dataFolder = dataFolder; }

	public File getDataFolder() { return dataFolder; }
	public Server getServer() { return Bukkit.getServer(); }
	public PluginCommand getCommand(String name) { return getServer().getPluginCommand(name); }

	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (file.exists())return;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			dataFolder.mkdirs();
			Files.copy(in, file.toPath());
		} catch (Exception e) {
			throw new IllegalStateException("Could not save config.yml", e);
		}
	}

	public FileConfiguration getConfig() {
		// Bukkit also sets the bundled config.yml as defaults here; this stub doesn't, so keys
		// absent from the file read as missing.
		if (config == null)config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		return config;
	}

	public void onEnable() {}
	public void onDisable() {}
}
