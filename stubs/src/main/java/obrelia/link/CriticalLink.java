// Stand-in for the CriticalLink core plug-in: each player's config is a YAML file named after the
// player under <server folder>/plugins/CriticalLink/.
package obrelia.link;

import java.io.File;

import obrelia.link.methodos.PlayerConfig;

import org.bukkit.Bukkit;

public class CriticalLink {
	public static PlayerConfig getPlayerConfig(String name) {
		return new PlayerConfig(new File(Bukkit.getServer().getWorldContainer(), "plugins/CriticalLink/" + name + ".yml"));
	}
}
