/*
 * Enables the plug-in: copies the bundled config.yml if absent, wraps it in Settings, loads the
 * saved regions, takes the economy provider and sets the /region and /admregion executors; the
 * static fields stay null until then.
 */
package net.obrelia.lp;

import net.milkbowl.vault.economy.Economy;
import net.obrelia.lp.Managers.RegionManager;
import net.obrelia.lp.commands.AdmCommand;
import net.obrelia.lp.commands.UserCommand;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's main class: loads the settings and the regions, takes the server's economy and
 * sets the command executors.
 */
public class CriticalProtection extends JavaPlugin {
	
	public static Economy econ;
	private static Settings settings;
	private static RegionManager regionManager;
	
	@Override
	public void onEnable() {
		
		saveDefaultConfig();
		settings = new Settings(getConfig());
		regionManager = new RegionManager(this);
		regionManager.loadRegions();
		// With no Economy provider registered, getRegistration gives null and this line throws a
		// NullPointerException.
		econ = getServer().getServicesManager().getRegistration(Economy.class).getProvider();
		getCommand("region").setExecutor(new UserCommand());
		getCommand("admregion").setExecutor(new AdmCommand());
		
	}
	
	public static RegionManager getRegionManager() {
		
		return regionManager;
		
	}
	
	public static Settings getSettings() {
		
		return settings;
		
	}
	
}
