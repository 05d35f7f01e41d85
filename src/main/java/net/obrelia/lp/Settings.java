/*
 * Reads settings and player-facing messages out of the plug-in's config on each call, so nothing
 * is cached here; message texts sit under the messages section, pvpEnabled picks one of two keys,
 * and three messages fill in a {name} placeholder.
 */
package net.obrelia.lp;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * The plug-in's settings and messages, read from its config.yml.
 */
public class Settings {
	
	private final FileConfiguration config;
	
	public Settings(FileConfiguration config) {
		
		this.config = config;
		
	}
	
	private String message(String key) {
		
		// Reads messages.<key>; a key missing from the config gives null.
		return config.getString("messages." + key);
		
	}
	
	public List<String> getBannedWorlds() { return config.getStringList("bannedWorlds"); }
	/**
	 * getInt gives 0 when the key is missing or not a number.
	 */
	public int getMaxRegionSize() { return config.getInt("maxRegionSize"); }
	public int getPurchaceValue() { return config.getInt("purchaceValue"); }
	/**
	 * Material.valueOf needs the exact constant name, such as STONE: any other text throws
	 * IllegalArgumentException and a missing key throws NullPointerException.
	 */
	public Material getHomeLimit() { return Material.valueOf(config.getString("homeLimit")); }
	
	public String regionRemoved() { return message("regionRemoved"); }
	public String yourRegionsStartMessage() { return message("yourRegionsStart"); }
	public String yourRegionsEndMessage() { return message("yourRegionsEnd"); }
	public String dontHaveRegion() { return message("dontHaveRegion"); }
	public String noRegionsHere() { return message("noRegionsHere"); }
	public String inRegion() { return message("inRegion"); }
	public String putValidNumber() { return message("putValidNumber"); }
	public String allowedValue() { return message("allowedValue"); }
	public String noMoney() { return message("noMoney"); }
	public String regionCreated() { return message("regionCreated"); }
	public String hasRegionName() { return message("hasRegionName"); }
	public String isNotRegion() { return message("isNotRegion"); }
	public String notYourRegion() { return message("notYourRegion"); }
	public String changedName() { return message("changedName"); }
	/**
	 * true reads messages.pvpEnabled and false reads messages.pvpDisabled.
	 */
	public String pvpEnabled(boolean enabled) { return message(enabled ? "pvpEnabled" : "pvpDisabled"); }
	public String invalidRegion() { return message("invalidRegion"); }
	/**
	 * Replaces every {name}: with name HOME, a text of Teleported to {name}. becomes Teleported to
	 * HOME. A missing message throws NullPointerException here, since replace then runs on null.
	 */
	public String teleportedTo(String name) { return message("teleportedTo").replace("{name}", name); }
	public String offlinePlayer() { return message("offlinePlayer"); }
	public String isFriend() { return message("isFriend"); }
	public String friendAdded() { return message("friendAdded"); }
	public String isNotFriend(String name) { return message("isNotFriend").replace("{name}", name); }
	public String removedFriend(String name) { return message("removedFriend").replace("{name}", name); }
	public String noPlayers() { return message("noPlayers"); }
	
}
