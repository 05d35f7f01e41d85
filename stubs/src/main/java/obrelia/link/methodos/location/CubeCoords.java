// Stand-in for CriticalLink's CubeCoords: an area between two corners, ends included.
package obrelia.link.methodos.location;

import org.bukkit.Location;

public class CubeCoords {
	private final Location l1, l2;

	public CubeCoords(Location l1, Location l2) {
		this.l1 = l1;
		this.l2 = l2;
	}

	public Location getL1() { return l1; }
	public Location getL2() { return l2; }

	/** In the same world and within both corners' block x and z. */
	public boolean inside(Location loc) {
		return loc.getWorld() == l1.getWorld()
				&& loc.getBlockX() >= Math.min(l1.getBlockX(), l2.getBlockX()) && loc.getBlockX() <= Math.max(l1.getBlockX(), l2.getBlockX())
				&& loc.getBlockZ() >= Math.min(l1.getBlockZ(), l2.getBlockZ()) && loc.getBlockZ() <= Math.max(l1.getBlockZ(), l2.getBlockZ());
	}
}
