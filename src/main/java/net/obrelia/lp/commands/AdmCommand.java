/*
 * Handles the admin region command. The sender must be a player with the base admin permission.
 * With the single argument delete and a second permission, it removes the region at the player's
 * location. Any other arguments fall through and return true without a message.
 */
package net.obrelia.lp.commands;

import obrelia.link.link.str;

import net.obrelia.lp.CriticalProtection;
import net.obrelia.lp.Managers.Region;
import net.obrelia.lp.Managers.RegionManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AdmCommand implements CommandExecutor {
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		
		if (!(sender instanceof Player)) {
			
			sender.sendMessage(str.InGame);
			return true;
			
		}
		
		if (!sender.hasPermission("link.cprotection.adm.use")) {
			
			sender.sendMessage(str.NoPermission);
			return true;
			
		}
		
		if (args.length == 0) {
			
			usage(sender);
			return true;
			
		}
		
		Player p = (Player) sender;
		RegionManager rgm = CriticalProtection.getRegionManager();
		// The region is looked up from where the admin stands, before the argument is examined.
		Region rg = rgm.getRegion(p.getLocation());
		
		if (args.length == 1) {
			
			if (args[0].equalsIgnoreCase("delete")) {
				
				if (!sender.hasPermission("link.cprotection.adm.delete")) {
					
					sender.sendMessage(str.NoPermission);
					return true;
					
				}
				
				rgm.removeRegion(rg);
				sender.sendMessage(CriticalProtection.getSettings().regionRemoved());
				return true;
				
			}
			
		}
		
		return true;
		
	}
	
	private void usage(CommandSender sender) {
		
		str.commandInfo(sender, "admregion delete", "Remove the region from a player (you must be within the region to remove)");
		
	}
	
}
