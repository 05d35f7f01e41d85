/*
 * Handles the player region command. It dispatches on the first argument and the argument count to
 * list, create, delete, inspect, rename, toggle PvP, teleport to and manage friends of regions.
 * Most actions act on the region at the player's location, looked up once before dispatch, and
 * each edit is followed by RegionManager.saveRegion. Owner checks compare the owner with the
 * player name ignoring case. Every path returns true, so Bukkit never prints the command's own
 * usage.
 */
package net.obrelia.lp.commands;

import java.util.List;

import obrelia.link.link.str;

import net.obrelia.lp.CriticalProtection;
import net.obrelia.lp.Managers.Region;
import net.obrelia.lp.Managers.RegionManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UserCommand implements CommandExecutor {
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		if (!(sender instanceof Player)) {
			
			sender.sendMessage(str.InGame);
			return true;
			
		}
		
		Player p = (Player) sender;
		
		RegionManager rgm = CriticalProtection.getRegionManager();
		
		if (args.length == 0) {
			
			usage(sender);
			return true;
			
		}
		
		// Looked up before dispatch so each branch below can use rg; it may be null, which
		// isRegion treats as not in a region.
		Region rg = rgm.getRegion(p.getLocation());
		
		// A subcommand matches only on both its name and its exact argument count. Any other
		// combination, such as create with two arguments, falls through to the usage text at the
		// end.
		if (args.length == 1 && args[0].equalsIgnoreCase("list")) {
			
			List<Region> rgs = rgm.getPlayerRegions(p.getName());
			
			if (rgs.size() != 0) {
				
				p.sendMessage(CriticalProtection.getSettings().yourRegionsStartMessage());
				
				for (Region rgi : rgs)p.sendMessage(rgi.getName());
				
				p.sendMessage(CriticalProtection.getSettings().yourRegionsEndMessage());
				
			} else {
				
				p.sendMessage(CriticalProtection.getSettings().dontHaveRegion());
				
			}
			
		} else if (args.length == 3 && args[0].equalsIgnoreCase("create")) {
			
			// Creation is refused in worlds listed as banned, and when the player already stands
			// in a region in the same world.
			if (CriticalProtection.getSettings().getBannedWorlds().contains(p.getWorld().getName())) {
				
				p.sendMessage(CriticalProtection.getSettings().noRegionsHere());
				return true;
				
			}
			
			if (isRegion(rg, p)) {
				
				p.sendMessage(CriticalProtection.getSettings().inRegion());
				return true;
				
			}
			
			int sides = 10;
			
			try {
				
				// Integer.valueOf throws on non-numeric text such as "ten". That case is reported
				// to the player instead of falling back to the default of 10.
				sides = Integer.valueOf(args[2]);
				
			} catch (Exception e) {
				
				p.sendMessage(CriticalProtection.getSettings().putValidNumber());
				return true;
				
			}
			
			// Accepted sizes run from 10 up to the configured maximum, both inclusive.
			if (sides < 10 || sides > CriticalProtection.getSettings().getMaxRegionSize()) {
				
				p.sendMessage(CriticalProtection.getSettings().allowedValue().replace("{maxValue}",
						CriticalProtection.getSettings().getMaxRegionSize() + ""));
				return true;
				
			}
			
			// Cost scales with the side length: a configured value of 5 and a size of 20 give 100.
			int purchaceValue = CriticalProtection.getSettings().getPurchaceValue() * sides;
			
			// Only the balance is checked here. The withdrawal waits until the name check passes,
			// so a rejected duplicate name costs nothing.
			if (!CriticalProtection.econ.has(p, purchaceValue)) {
				
				p.sendMessage(CriticalProtection.getSettings().noMoney());
				return true;
				
			}
			
			boolean hasRName = false;
			
			List<Region> rgs = rgm.getPlayerRegions(p.getName());
			
			if (rgs.size() > 0) {
				
				// Names are compared ignoring case against the player's own regions only, and
				// after colons are stripped.
				for (Region rgn : rgs)if (rgn.getName().equalsIgnoreCase(args[1].replace(":", ""))) {
					
					hasRName = true;
					break;
					
				}
				
			}
			
			if (!hasRName) {
				
				// Money is withdrawn first, then the region is created, given its colon-stripped
				// name and persisted by saveRegion.
				CriticalProtection.econ.withdrawPlayer(p, purchaceValue);
				Region region = rgm.createRegion(p.getLocation(), p, sides);
				region.setName(args[1].replace(":", ""));
				rgm.saveRegion(region);
				p.sendMessage(CriticalProtection.getSettings().regionCreated());
				
			} else
				p.sendMessage(CriticalProtection.getSettings().hasRegionName());
			
		} else if (args.length == 1 && args[0].equalsIgnoreCase("delete")) {
			
			if (!isRegion(rg, p)) {
				
				p.sendMessage(CriticalProtection.getSettings().isNotRegion());
				return true;
				
			}
			
			// This owner check also guards rename, PvP toggle and both friend commands below.
			if (!rg.getOwner().equalsIgnoreCase(p.getName())) {
				
				p.sendMessage(CriticalProtection.getSettings().notYourRegion());
				return true;
				
			}
			
			// Removal goes by location, the same spot where rg was found.
			rgm.removeRegion(p.getLocation());
			p.sendMessage(CriticalProtection.getSettings().regionRemoved());
			
		} else if (args.length == 1 && args[0].equalsIgnoreCase("info")) {
			
			if (!isRegion(rg, p)) {
				
				p.sendMessage(CriticalProtection.getSettings().isNotRegion());
				return true;
				
			}
			
			// Anyone standing in the region sees its owner, name, PvP state, sale state and corner
			// X/Z values. Friends, spawn point and size are shown only to the owner.
			p.sendMessage("Owner: " + rg.getOwner());
			p.sendMessage("Name: " + rg.getName());
			p.sendMessage("PVP: " + rg.getPVP());
			p.sendMessage("It's on sale: " + rg.onSale());
			if (rg.onSale())p.sendMessage("Price: " + rg.getPrice());
			
			int x1 = rg.getCube().getL1().getBlockX();
			int x2 = rg.getCube().getL2().getBlockX();
			int z1 = rg.getCube().getL1().getBlockZ();
			int z2 = rg.getCube().getL2().getBlockZ();
			
			p.sendMessage("Local: X1:" + x1 + ", Z1:" + z1 + ", X2:" + x2 + ", Z2:" + z2);
			
			if (rg.getOwner().equalsIgnoreCase(p.getName())) {
				
				p.sendMessage("Friends: " + friends(rg));
				p.sendMessage("Teleportation point: " + locationToString(rg.getSpawnPoint()));
				p.sendMessage("Size: " + rg.getSize() + "x" + rg.getSize());
				
			}
			
		} else if (args.length == 2 && args[0].equalsIgnoreCase("setname")) {
			
			if (!isRegion(rg, p)) {
				
				p.sendMessage(CriticalProtection.getSettings().isNotRegion());
				return true;
				
			}
			
			if (!rg.getOwner().equalsIgnoreCase(p.getName())) {
				
				p.sendMessage(CriticalProtection.getSettings().notYourRegion());
				return true;
				
			}
			
			boolean hasRName = false;
			
			List<Region> rgs = rgm.getPlayerRegions(p.getName());
			
			if (rgs.size() > 0) {
				
				// Unlike create, this compares the argument before colons are stripped. The
				// current region is in the list too, so renaming it to its own name, ignoring
				// case, is refused.
				for (Region rgn : rgs)if (rgn.getName().equalsIgnoreCase(args[1])) {
					
					hasRName = true;
					break;
					
				}
				
			}
			
			if (!hasRName) {
				
				rg.setName(args[1].replace(":", ""));
				
				rgm.saveRegion(rg);
				
				// The confirmation shows the argument as typed, colons included.
				p.sendMessage(CriticalProtection.getSettings().changedName().replace("{name}", args[1]));
				
			} else
				
				p.sendMessage(CriticalProtection.getSettings().hasRegionName());
			
		} else if (args.length == 1 && args[0].equalsIgnoreCase("pvp")) {
			
			if (!isRegion(rg, p)) {
				
				p.sendMessage(CriticalProtection.getSettings().isNotRegion());
				return true;
				
			}
			
			if (!rg.getOwner().equalsIgnoreCase(p.getName())) {
				
				p.sendMessage(CriticalProtection.getSettings().notYourRegion());
				return true;
				
			}
			
			// Flips the flag and saves it, then reports the new state.
			rg.setPvP(!rg.getPVP());
			
			rgm.saveRegion(rg);
			
			p.sendMessage(CriticalProtection.getSettings().pvpEnabled(rg.getPVP()));
			
		} else if (args.length == 2 && args[0].equalsIgnoreCase("go")) {
			
			// Targets come only from the player's own regions, matched by name ignoring case, so
			// the player need not stand in any region.
			List<Region> regions = rgm.getPlayerRegions(p.getName());
			
			if (regions.size() > 0) {
				
				Region toTeleport = null;
				
				for (Region rgi : regions)if (rgi.getName().equalsIgnoreCase(args[1])) {
					
					toTeleport = rgi;
					break;
					
				}
				
				if (toTeleport == null) {
					
					p.sendMessage(CriticalProtection.getSettings().invalidRegion().replace("{name}", args[1]));
					return true;
					
				}
				
				p.teleport(toTeleport.getSpawnPoint());
				
				p.sendMessage(CriticalProtection.getSettings().teleportedTo(args[1]));
				return true;
				
			}
			
			p.sendMessage(CriticalProtection.getSettings().dontHaveRegion());
			
		} else if (args.length == 2 && args[0].equalsIgnoreCase("addfriend")) {
			
			if (!isRegion(rg, p)) {
				
				p.sendMessage(CriticalProtection.getSettings().isNotRegion());
				return true;
				
			}
			
			if (!rg.getOwner().equalsIgnoreCase(p.getName())) {
				
				p.sendMessage(CriticalProtection.getSettings().notYourRegion());
				return true;
				
			}
			
			@SuppressWarnings("deprecation")
			Player friend = Bukkit.getPlayer(args[1]);
			
			if (friend == null) {
				
				p.sendMessage(CriticalProtection.getSettings().offlinePlayer());
				return true;
				
			}
			
			// The duplicate check uses the typed name with exact case, while addFriend receives
			// the Player object.
			if (rg.getFriends().contains(args[1])) {
				
				p.sendMessage(CriticalProtection.getSettings().isFriend());
				return true;
				
			}
			
			rg.addFriend(friend);
			
			rgm.saveRegion(rg);
			
			p.sendMessage(CriticalProtection.getSettings().friendAdded());
			
		} else if (args.length == 2 && args[0].equalsIgnoreCase("removefriend")) {
			
			if (!isRegion(rg, p)) {
				
				p.sendMessage(CriticalProtection.getSettings().isNotRegion());
				return true;
				
			}
			
			if (!rg.getOwner().equalsIgnoreCase(p.getName())) {
				
				p.sendMessage(CriticalProtection.getSettings().notYourRegion());
				return true;
				
			}
			
			if (!rg.getFriends().contains(args[1])) {
				
				p.sendMessage(CriticalProtection.getSettings().isNotFriend(args[1]));
				return true;
				
			}
			
			rg.delFriend(args[1]);
			
			rgm.saveRegion(rg);
			
			p.sendMessage(CriticalProtection.getSettings().removedFriend(args[1]));
			
		} else {
			
			usage(sender);
			
		}
		
		return true;
		
	}
	
	private void usage(CommandSender sender) {
		
		str.commandInfo(sender, "region create <name> <size>",
				"Create a region in the player's location, a price will be charged from the cordo with the number of blocks placed");
		str.commandInfo(sender, "region delete", "Remove the region if it is yours, your money will not go back");
		str.commandInfo(sender, "region list", "List the amount of land you have");
		str.commandInfo(sender, "region pvp", "Enable or disable PVP in the current region");
		str.commandInfo(sender, "region setname <name>", "Rename the current region");
		str.commandInfo(sender, "region info", "Displays information for the current region");
		str.commandInfo(sender, "region go <name>", "Go to the region");
		str.commandInfo(sender, "region addfriend <name>", "Add a friend to the current region");
		str.commandInfo(sender, "region removefriend <name>", "Remove a friend from the current region");
		
	}
	
	/**
	 * Coordinates are floored to whole blocks.
	 */
	private String locationToString(Location location) {
		
		return "X: " + location.getBlockX() + ", Y: " + location.getBlockY() + " Z: " + location.getBlockZ();
		
	}
	
	/**
	 * A region counts only if it exists and lies in the player's current world.
	 */
	private boolean isRegion(Region region, Player p) {
		
		if (region == null)return false;
		if (!region.getWorld().equals(p.getWorld()))return false;
		return true;
		
	}
	
	/**
	 * Joins friend names with ", ": friends alpha and beta give "alpha, beta". An empty list gives
	 * the configured noPlayers text.
	 */
	private String friends(Region region) {
		
		String toReturn = CriticalProtection.getSettings().noPlayers();
		
		if (region.getFriends().size() > 0) {
			
			toReturn = "";
			
			for (String name : region.getFriends())toReturn = toReturn.isEmpty() ? name : toReturn + ", " + name;
			
			return toReturn;
			
		}
		
		return toReturn;
		
	}
	
}
