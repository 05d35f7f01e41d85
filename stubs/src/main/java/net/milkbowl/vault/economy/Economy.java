// Stand-in for Vault's Economy: the server's economy, as the plug-in calls it.
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {
	boolean has(Player player, double amount);
	boolean withdrawPlayer(Player player, double amount);
}
