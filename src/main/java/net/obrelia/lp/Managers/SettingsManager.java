/*
 * Stores protected regions as YAML files and keeps a list of region identifiers for each owner.
 * getRegionFromFile reads back the keys that the two saveRegionFile overloads and setLocation
 * write, so the key paths must match in both directions. Each owner's player config holds
 * identifiers as the two UUID halves joined by a space. registerPlayerRegion appends to that list,
 * deleteRegion removes from it, and getPlayerRegions parses it and resolves each entry through the
 * plugin's RegionManager. New region files get a random 40-character name from randomize.
 */
package net.obrelia.lp.Managers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import obrelia.link.CriticalLink;
import obrelia.link.methodos.PlayerConfig;
import obrelia.link.methodos.location.CubeCoords;

import net.obrelia.lp.CriticalProtection;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class SettingsManager {
	
	/**
	 * Player config key holding the owner's region identifiers.
	 */
	private static final String PRegionList = "LinkProtection.Regions";
	
	/**
	 * Rebuilds a Location from the world, x, y and z keys under the given path, the layout
	 * setLocation writes.
	 */
	private static Location getLocation(FileConfiguration config, String location) {
		
		// Bukkit.getWorld returns null when no loaded world has this name, and the Location is
		// then built with a null world.
		World world = Bukkit.getWorld(config.getString(location + ".world"));
		double X = config.getDouble(location + ".x");
		double Y = config.getDouble(location + ".y");
		double Z = config.getDouble(location + ".z");
		
		return new Location(world, X, Y, Z);
		
	}
	
	/**
	 * Builds a Region from a file in the layout saveRegionFile writes. The identifier is
	 * reassembled from its most and least significant halves, and the two stored corners become
	 * the CubeCoords. Owner, name, PvP flag, friends, sale state, spawn point and size are applied
	 * after construction. Missing keys read as YamlConfiguration defaults: 0, false, null or an
	 * empty list.
	 */
	public Region getRegionFromFile(File file) {
		
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
		
		long a1 = config.getLong("data.identifier.a1");
		long a2 = config.getLong("data.identifier.a2");
		boolean sale = config.getBoolean("onSale.isOnSale");
		int price = config.getInt("onSale.Price");
		UUID uuid = new UUID(a1, a2);
		String player = config.getString("data.owner");
		String rn = config.getString("data.rn");
		boolean PVP = config.getBoolean("data.pvp");
		List<String> usrs = config.getStringList("data.users");
		Location loc1 = getLocation(config, "location.loc1");
		Location loc2 = getLocation(config, "location.loc2");
		Location sp = getLocation(config, "location.spawnpoint");
		Location Default = getLocation(config, "location.default");
		
		Region reg = new Region(uuid, Default, new CubeCoords(loc1, loc2), player).setFile(file);
		reg.setPvP(PVP);
		reg.setFriends(usrs);
		reg.setOwner(player);
		reg.setName(rn);
		reg.setOnSale(sale);
		// Neither save method here writes the onSale keys, so when they are absent they read as
		// false and 0, and the price is only applied when the flag is true.
		if (sale)reg.setPrice(price);
		
		reg.setSpawnPoint(sp);
		reg.setSize(config.getInt("data.size"));
		
		return reg;
		
	}
	
	/**
	 * Appends the region's identifier, in uuidToString form, to the owner's list and saves the
	 * player config at once. A missing list starts empty. Nothing checks for duplicates, so
	 * registering the same region twice stores the entry twice.
	 */
	public void registerPlayerRegion(Region region) {
		
			PlayerConfig pc = CriticalLink.getPlayerConfig(region.getOwner());
			List<Object> regions = pc.getExList(PRegionList);
			if (regions == null)regions = new ArrayList<>();
			regions.add(uuidToString(region.getIdentifier()));
			
			pc.setExConfig(PRegionList, regions);
			pc.savePlayerConfig();
		
	}
	
	/**
	 * Encodes a UUID as its two signed 64-bit halves separated by one space. For example, msb 5
	 * and lsb -3 give "5 -3". getPlayerRegions splits on that space to rebuild the UUID, and
	 * deleteRegion matches this exact string.
	 */
	private String uuidToString(UUID uid) {
		
		return uid.getMostSignificantBits() + " " + uid.getLeastSignificantBits();
		
	}
	
	/**
	 * Creates a file in folder named with 40 random characters plus .regf, attaches it to the
	 * region and writes every region field into it. It returns null only when the empty file
	 * cannot be created. A failure on the final save is reported to the console, but the region is
	 * still returned.
	 */
	public Region saveRegionFile(File folder, Region region) {
		
		File fl = new File(folder.getAbsolutePath(), randomize(40) + ".regf");
		// If a file with the random name already exists, it is not recreated; it is loaded and its
		// keys are overwritten below.
		if (!fl.exists()) {
			
			try {
				
				fl.createNewFile();
				
			} catch (Exception e) {
				
				Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Error on save region: " + region.getName());
				return null;
				
			}
			
		}
		
		YamlConfiguration config = null;
		
		try {
			
			config = YamlConfiguration.loadConfiguration(new FileInputStream(fl));
			
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
			
		}
		
		// The file is attached before anything is written, so the region points at it even if the
		// save below fails.
		region.setFile(fl);
		
		// These key paths must stay in step with getRegionFromFile and with the other
		// saveRegionFile overload.
		config.set("data.identifier.a1", region.getIdentifier().getMostSignificantBits());
		config.set("data.identifier.a2", region.getIdentifier().getLeastSignificantBits());
		config.set("data.owner", region.getOwner());
		config.set("data.rn", region.getName());
		config.set("data.pvp", region.getPVP());
		config.set("data.users", region.getFriends());
		config.set("data.size", region.getSize());
		
		setLocation(config, "location.loc1", region.getCube().getL1());
		setLocation(config, "location.loc2", region.getCube().getL2());
		setLocation(config, "location.spawnpoint", region.getSpawnPoint());
		setLocation(config, "location.default", region.getDefaultPoint());
		
		try {
			
			config.save(fl);
			
		} catch (Exception e) {
			
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Error on save region: " + region.getName());
			
		}
		
		return region;
		
	}
	
	/**
	 * Rewrites the region's existing file with its current identifier, owner, name, PvP flag, size,
	 * friends and locations.
	 */
	protected void saveRegionFile(Region region) {
		
		YamlConfiguration config = null;
		
		try {
			
			config = YamlConfiguration.loadConfiguration(new FileInputStream(region.getFile()));
			
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
			// When the file is gone, an empty configuration is used instead, and the save below
			// writes it back at the same path.
			config = new YamlConfiguration();
			
		}
		
		// Only the paths set here are overwritten, so other loaded keys, such as the onSale
		// entries, survive the rewrite.
		config.set("data.identifier.a1", region.getIdentifier().getMostSignificantBits());
		config.set("data.identifier.a2", region.getIdentifier().getLeastSignificantBits());
		config.set("data.owner", region.getOwner());
		config.set("data.rn", region.getName());
		config.set("data.pvp", region.getPVP());
		config.set("data.users", region.getFriends());
		config.set("data.size", region.getSize());
		
		setLocation(config, "location.loc1", region.getCube().getL1());
		setLocation(config, "location.loc2", region.getCube().getL2());
		setLocation(config, "location.spawnpoint", region.getSpawnPoint());
		setLocation(config, "location.default", region.getDefaultPoint());
		
		try {
			
			config.save(region.getFile());
			
		} catch (Exception e) {
			
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Error on save region: " + region.getName());
			
		}
		
	}
	
	/**
	 * Stores the world name and the x, y, z doubles under path; pitch and yaw are not kept. The
	 * location's world must be non-null because its name is read directly.
	 */
	private void setLocation(FileConfiguration config, String path, Location location) {
		
		config.set(path + ".world", location.getWorld().getName());
		config.set(path + ".x", location.getX());
		config.set(path + ".y", location.getY());
		config.set(path + ".z", location.getZ());
		
	}
	
	/**
	 * Builds a string of length characters, choosing each one by a coin flip: a letter from
	 * alphabetChar or a digit from getNumber. A length of 0 gives an empty string.
	 */
	public static String randomize(int length) {
		
		Random rand = new Random();
		String items = "";
		
		for (int i = 0; i < length; i++) {
			
			int rnd = rand.nextInt(2);
			
			if (rnd > 0) {
				
				// nextInt(25) yields 0 to 24. Values 1 to 23 map through alphabetChar's table, and
				// both 0 and 24 give 'z'.
				items = items + alphabetChar(rand.nextInt(25));
				
			} else {
				
				// nextInt(10) yields 0 to 9, and getNumber hands the same value back, so one
				// decimal digit is appended.
				items = items + getNumber(rand.nextInt(10));
				
			}
			
		}
		
		return items;
		
	}
	
	/**
	 * Returns its argument for 1 through 9 and returns 0 for anything else.
	 */
	private static int getNumber(int in) {
		
		if (in == 1)
			return 1;
		if (in == 2)
			return 2;
		if (in == 3)
			return 3;
		if (in == 4)
			return 4;
		if (in == 5)
			return 5;
		if (in == 6)
			return 6;
		if (in == 7)
			return 7;
		if (in == 8)
			return 8;
		if (in == 9)
			return 9;
		
		return 0;
		
	}
	
	/**
	 * Maps 1 to 23 to lower-case letters by the table below; every other value, including 0 and
	 * negatives, returns 'z'.
	 */
	private static char alphabetChar(int number) {
		
		if (number == 1)
			return 'a';
		if (number == 2)
			return 'b';
		if (number == 3)
			return 'c';
		if (number == 4)
			return 'd';
		if (number == 5)
			return 'e';
		if (number == 6)
			return 'f';
		if (number == 7)
			return 'g';
		if (number == 8)
			return 'h';
		if (number == 9)
			return 'i';
		if (number == 10)
			return 'j';
		if (number == 11)
			return 'k';
		if (number == 12)
			return 'l';
		if (number == 13)
			return 'm';
		if (number == 14)
			return 'n';
		if (number == 15)
			return 'o';
		if (number == 16)
			return 'p';
		if (number == 17)
			return 'q';
		if (number == 18)
			return 't';
		if (number == 19)
			return 'u';
		if (number == 20)
			return 'v';
		if (number == 21)
			return 'w';
		if (number == 22)
			return 'x';
		if (number == 23)
			return 'y';
		
		return 'z';
		
	}
	
	/**
	 * Deletes the region file, then removes the encoded identifier from the owner's list and saves
	 * the config. The file step prints its exceptions and the config step discards them, so each
	 * step runs whatever happens in the other.
	 */
	public void deleteRegion(Region region) {
		
		try {
			
			region.getFile().delete();
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		PlayerConfig pc = CriticalLink.getPlayerConfig(region.getOwner());
		
		if (pc != null) {
			
			try {
				
				
				List<?> regionsList = pc.getExList(PRegionList);
				// remove(Object) drops only the first entry equal to the encoded string, so if the
				// identifier was stored twice, one copy stays.
				regionsList.remove(uuidToString(region.getIdentifier()));
				pc.setExConfig(PRegionList, regionsList);
				pc.savePlayerConfig();
				
			} catch (Exception e) {}
			
		}
		
	}
	
	/**
	 * Parses each stored "msb lsb" entry back into a UUID and looks it up in the RegionManager.
	 * Entries that fail to parse are printed and skipped, and identifiers with no loaded region
	 * are left out. The player config for pName is used without a null check, so it must exist.
	 */
	public List<Region> getPlayerRegions(String pName) {
		
		List<Object> regions = CriticalLink.getPlayerConfig(pName).getExList(PRegionList);
		
		List<Region> toReturn = new ArrayList<>();
		
		if (regions == null)regions = new ArrayList<>();
		RegionManager rm = CriticalProtection.getRegionManager();
		
		for (Object idt : regions) {
			
			try {
				
				long a1 = Long.valueOf(idt.toString().split(" ")[0]);
				long a2 = Long.valueOf(idt.toString().split(" ")[1]);
				UUID ident = new UUID(a1, a2);
				
				Region rg = rm.getRegion(ident);
				
				if (rg != null)toReturn.add(rg);
				
			} catch (Exception e) {
				
				e.printStackTrace();
				
			}
			
		}
		
		return toReturn;
		
	}

}
