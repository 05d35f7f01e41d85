// Stand-in for the Bukkit API's World: a flat world, solid stone up to y 63 and air above, that
// remembers every block set in it.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
	private final String name;
	private final Map<String, Material> changed = new HashMap<>();

	public World(String name) { this.name = name; }
	public String getName() { return name; }
	public int getMaxHeight() { return 256; }
	public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

	/** The first air block above the highest solid one. */
	public Block getHighestBlockAt(int x, int z) {
		int y = getMaxHeight() - 1;
		while (y > 0 && getBlockAt(x, y, z).getType() == Material.AIR)y--;
		return getBlockAt(x, y + 1, z);
	}

	public Material getType(int x, int y, int z) {
		return changed.getOrDefault(x + " " + y + " " + z, y <= 63 ? Material.STONE : Material.AIR);
	}

	public void setType(int x, int y, int z, Material type) { changed.put(x + " " + y + " " + z, type); }
}
