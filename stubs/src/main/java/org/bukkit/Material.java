// Stand-in for the Bukkit API's Material: the block types that the stand-in world and config use.
package org.bukkit;

public enum Material {
	AIR, STONE, GLOWSTONE
}
