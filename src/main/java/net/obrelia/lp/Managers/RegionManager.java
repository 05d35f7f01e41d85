/*
 * Keeps the in-memory set of regions, indexed both by UUID and by world, and makes the world edits
 * that mark their borders. Regions enter through loadRegions, which reads .regf files from the
 * plugin's regions folder, or through createRegion, which builds a border, persists the region
 * through SettingsManager and registers the result. Changes go through Change, which unregisters
 * and then re-registers a region so both indexes stay in step. Removal deletes the file, clears
 * the border blocks and then unregisters the region. Lookups by location scan every registered
 * region.
 */
package net.obrelia.lp.Managers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import obrelia.link.methodos.location.CubeCoords;

import net.obrelia.lp.CriticalProtection;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class RegionManager {
  /**
   * RegionManager, All the checks regarding locations will be generated here.
   */
  
  
  private SettingsManager sm;
  private final String regionsFolderName = "regions";
  private File folder = null;
  private CriticalProtection plugin;
    
  /**
   * Primary index: getRegion by UUID, getRegions and the location scans read only this map.
   */
  private HashMap<UUID, Region> regionIdf = new HashMap<UUID, Region>();
  /**
   * Secondary index that groups regions per world; only byWorld reads it, so register and
   * unRegister must update it together with regionIdf.
   */
  private HashMap<World, List<Region>> worldRegion = new HashMap<World, List<Region>>();
  
  /**
   * Creates the regions folder under the plugin data folder, reports in red to the console if it
   * still is not a directory, and gives this manager its own SettingsManager.
   */
  public RegionManager(CriticalProtection plugin) {
    this.plugin = plugin;
    File parent = new File(plugin.getDataFolder(), this.regionsFolderName);
    parent.mkdirs();
    if(!parent.isDirectory()) {
      Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Unable to create parent directories of " + parent);
    }
    this.folder = parent;
    this.sm = new SettingsManager();
  }
  
  public void loadRegions() {
    // Files without the .regf suffix, or that fail Region.readable, are skipped without stopping
    // the load.
    for(File reg : this.folder.listFiles()){
      if(reg.getName().endsWith(".regf")) {
        if(Region.readable(reg)) {
          register(sm.getRegionFromFile(reg));
        }
      }
    }
  }
  
  public static RegionManager getMain() {
    return CriticalProtection.getRegionManager();
  }
  
  private void setRegions(List<Region> regions) {
    for(Region rg : regions) {
      register(rg);
    }
  }
  
  /**
   * A region registered twice without unRegister in between appears twice in its world list, even
   * though the UUID map keeps only one entry.
   */
  private void register(Region rg) {
    regionIdf.put(rg.getIdentifier(), rg);
    List<Region> rglist = worldRegion.get(rg.getWorld());
    if(rglist == null) {
      rglist = new ArrayList<Region>();
    }
    rglist.add(rg);
    worldRegion.put(rg.getWorld(), rglist);
  }
  
  /**
   * List.remove drops only the first matching entry; a world that has no list gets an empty one
   * stored.
   */
  private void unRegister(Region rg) {
    regionIdf.remove(rg.getIdentifier());
    List<Region> rglist = worldRegion.get(rg.getWorld());
    if(rglist == null) {
      rglist = new ArrayList<Region>();
    }
    rglist.remove(rg);
    worldRegion.put(rg.getWorld(), rglist);
  }
  
  public RegionManager byWorld(World world) {
    // The returned manager is a new instance that holds only this world's regions; its constructor
    // makes the folder again and creates a separate SettingsManager.
    RegionManager rgm = new RegionManager(plugin);
    List<Region> regions = worldRegion.get(world);
    if(regions != null) {
      rgm.setRegions(regions);
    }
    return rgm;
  }
  
  /**
   * Unregisters first so that re-adding does not duplicate the region in its world list; call this
   * after any change to a registered region.
   */
  public void Change(Region rg) {
    unRegister(rg);
    register(rg);
  }
  
  @Deprecated
  public void setOwner(Region region, String userName) {
    // The stored instance with the same UUID is the one updated, and it may be a different object
    // from the argument; an unknown UUID throws a RuntimeException.
    UUID identfier = region.getIdentifier();
    if(regionIdf.containsKey(identfier)) {
      Region toChoose = regionIdf.get(identfier);
      toChoose.setOwner(userName);
      Change(toChoose);
    } else {
      throw new RuntimeException("Invalid identifier: " + identfier.getMostSignificantBits() + " " + identfier.getLeastSignificantBits());
    }
  }
  
  public void removeRegion(UUID identfier) {
    if(regionIdf.containsKey(identfier)) {
      // The order matters: the file is deleted through SettingsManager, the border blocks are
      // cleared while the cube is still known, and only then does the region leave both indexes.
      Region toDelete = regionIdf.get(identfier);
      sm.deleteRegion(toDelete);
      deconstruct(toDelete);
      unRegister(regionIdf.get(identfier));
    } else {
      throw new RuntimeException("Invalid identifier: " + identfier.getMostSignificantBits() + " " + identfier.getLeastSignificantBits());
    }
  }
  
  public List<Region> getRegions() {
    // Returns a copy, so adding to or removing from the returned list leaves the registry
    // untouched.
    List<Region> regions = new ArrayList<Region>();
    for(Region rg : regionIdf.values()) {
      regions.add(rg);
    }
    return regions;
  }
  
  @Deprecated
  public void removeRegion(Location location) {
    Region toDelete = getRegion(location);
    if(toDelete != null) {
      removeRegion(toDelete.getIdentifier());
    } else {
      throw new RuntimeException("Invalid location: " + location);
    }
  }
  
  public List<Region> getPlayerRegions(String pName){
    return sm.getPlayerRegions(pName);
  }
  
  @Deprecated
  public void removeRegions(Player player) {
    try {
      removeRegions(player.getName());
    } catch(Exception ex) {
      throw new RuntimeException(ex);
    }
  }
  
  @Deprecated
  public void removeRegions(String playerName) {
    // Each region that SettingsManager lists for the player is removed by UUID; a region not
    // registered in this manager makes removeRegion throw, which stops the loop.
    for(Region toDelete : sm.getPlayerRegions(playerName)) {
        removeRegion(toDelete.getIdentifier());
    }
  }
  
  @Deprecated
  public final void clearRegions() {
    // Only the in-memory indexes are cleared; the region files and border blocks stay.
    regionIdf.clear();
    worldRegion.clear();
  }
  
  /**
   * Probes rings of radius 0 to range-1 around loc in every region of the same world. If
   * range is 0 or less, the result is always false. The break leaves only the range loop,
   * and the result stays true once set.
   */
  public boolean hasRegion(Location loc, int range) {
    boolean ret = false;
    for(Region rg : regionIdf.values()) {
      if(rg.getWorld().equals(loc.getWorld())){
        for(int c = 0; c < range; c++) {
          if(forcedCheck(rg.getCube(), loc, c)) {
            ret = true;
            break;
          }
        }
      }
    }
    return ret;
  }
  
  private boolean forcedCheck(CubeCoords cube, Location lc, int size) { // Checks if the blocks around the location are contained in the cube
    // Probes points at distance size: the four axis neighbours, the (+x,-z) and (-x,+z) diagonals,
    // all at y 0, and lc itself. With lc at x 10, z 5 and size 2, the points are (10,7), (12,5),
    // (10,3), (8,5), (12,3) and (8,7).
    Location c1 = new Location(lc.getWorld(), lc.getX(), 0, lc.getZ()+size);
    Location c2 = new Location(lc.getWorld(), lc.getX()+size, 0, lc.getZ());
    Location c3 = new Location(lc.getWorld(), lc.getX(), 0, lc.getZ()-size);
    Location c4 = new Location(lc.getWorld(), lc.getX()-size, 0, lc.getZ());
    Location c5 = new Location(lc.getWorld(), lc.getX()+size, 0, lc.getZ()-size);
    Location c6 = new Location(lc.getWorld(), lc.getX()-size, 0, lc.getZ()+size);
    if(cube.inside(c1) || cube.inside(c2) || cube.inside(c3) || cube.inside(c4) || cube.inside(c5) || cube.inside(c6) || cube.inside(lc)) {
      return true;
    }
    return false;
  }
  
  public Region getRegion(Location loc) {
    Region tr = null;
    // Returns the first region whose cube contains loc, in HashMap iteration order, or null when
    // none does.
    for(Region rg : regionIdf.values()) {
      if(rg.getCube().inside(loc)) {
        tr = rg;
        break;
      }
    }
    return tr;
  }
  
  /**
   * The cube is centred on the player's current position, while location becomes the default
   * point and the spawnpoint.
   */
  public Region createRegion(Location location, Player player, int sides) {
    Region region, regionData = new Region(UUID.randomUUID(), location, construct(player.getLocation(), sides, sides), player.getName());
    regionData.setSpawnPoint(location);
    regionData.setFriends(new ArrayList<String>());
    regionData.setSize(sides);
    region = sm.saveRegionFile(folder, regionData);
    // The spawn point is set again on the instance returned by saveRegionFile, since that is the
    // object that is registered and handed back.
    region.setSpawnPoint(location);
    sm.registerPlayerRegion(region);
    register(region);
    return region;
  }
  
  public void expandRegion(Region region, int blocks) {
    UUID identfier = region.getIdentifier();
    if(regionIdf.containsKey(region.getIdentifier())) {
      Region rg = regionIdf.get(identfier);
      deconstruct(rg);
      // The old border is cleared first, and the new one is built size + blocks wide around the
      // default point. The size field accumulates: size 10 expanded by 20 records 30.
      rg.setCube(construct(rg.getDefaultPoint(), rg.getSize() + blocks, rg.getSize() + blocks));
      rg.setSize(rg.getSize()+ blocks);
      Change(rg);
    } else {
      throw new RuntimeException("Invalid identifier: " + identfier.getMostSignificantBits() + " " + identfier.getLeastSignificantBits());
    }
  }
  
  public void removeRegion(Region region) {
    UUID identfier = region.getIdentifier();
    if(regionIdf.containsKey(identfier)) {
      removeRegion(identfier);
    } else {
      throw new RuntimeException("Invalid identifier: " + identfier.getMostSignificantBits() + " " + identfier.getLeastSignificantBits());
    }
  }
  
  private void deconstruct(Region region) {
    // Assumes L1 holds the minimum corner and L2 the maximum, as construct builds them.
    int xmin = region.getCube().getL1().getBlockX();
    int xmax = region.getCube().getL2().getBlockX();
    
    int zmin = region.getCube().getL1().getBlockZ();
    int zmax = region.getCube().getL2().getBlockZ();
    
    World w = region.getWorld();
    
    
    // Scans all four edges at every height from 2 up to just below the world's max height,
    // replacing only blocks of the configured home-limit material with air. The loops that include
    // their end coordinate reach the corners (xmax,zmin) and (xmin,zmax).
    for(int y = 2; y < w.getMaxHeight(); y++) {
      for(int x = xmin; x < xmax; x++) {
        Block xb = w.getBlockAt(x, y, zmin);
        if(xb.getType() == CriticalProtection.getSettings().getHomeLimit()) {
          xb.setType(Material.AIR);
        }
      }
      for(int x = xmin; x <= xmax; x++){
        Block xb = w.getBlockAt(x, y, zmax);
        if(xb.getType() == CriticalProtection.getSettings().getHomeLimit()) {
          xb.setType(Material.AIR);
        }
      }
      for(int z = zmin; z < zmax; z++) {
        Block zb = w.getBlockAt(xmin, y, z);
        if(zb.getType() == CriticalProtection.getSettings().getHomeLimit()) {
          zb.setType(Material.AIR);
        }
      }
      for(int z = zmin; z <=zmax; z++) {
        Block zb = w.getBlockAt(xmax, y, z);
        if(zb.getType() == CriticalProtection.getSettings().getHomeLimit()) {
          zb.setType(Material.AIR);
        }
      }
    }
  }
  
  private CubeCoords construct(Location location, int sizeX, int sizeZ) {
    World w = location.getWorld();
    // The half-sizes use integer division, so an even size gives a border size+1 blocks wide:
    // location x 100 with size 10 gives xmin 95 and xmax 105, while size 7 gives 97 to 103.
    int xmin = location.getBlockX() - (sizeX / 2),
        zmin = location.getBlockZ() - (sizeZ / 2),
        xmax = location.getBlockX() + (sizeX / 2),
        zmax = location.getBlockZ() + (sizeZ / 2);
    // Each perimeter column has the block returned by getHighestBlockAt replaced with the
    // home-limit material; the corners are set by both loops.
    for(int x = xmin; x < xmax + 1; x++) {
      Block b1 = w.getHighestBlockAt(x, zmin);
      Block b2 = w.getHighestBlockAt(x, zmax);
      b1.setType(CriticalProtection.getSettings().getHomeLimit());
      b2.setType(CriticalProtection.getSettings().getHomeLimit());
    }
    for(int z = zmin; z < zmax + 1; z++) {
      Block b1 = w.getHighestBlockAt(xmin, z);
      Block b2 = w.getHighestBlockAt(xmax, z);
      b1.setType(CriticalProtection.getSettings().getHomeLimit());
      b2.setType(CriticalProtection.getSettings().getHomeLimit());
    }
    // The returned corners sit at y 0, the same height that readable's location loader uses.
    return new CubeCoords(new Location(w, xmin, 0, zmin), new Location(w, xmax, 0, zmax));
  }
  
  public Region getRegion(UUID ident) {
    return regionIdf.get(ident);
  }
  
  @Deprecated
  public void saveRegion(Region region) {
    UUID identfier = region.getIdentifier();
    if(regionIdf.containsKey(identfier)) {
      CriticalProtection.getRegionManager().Change(region);
      sm.saveRegionFile(region);
    } else {
      throw new RuntimeException("Invalid identifier: " + identfier.getMostSignificantBits() + " " + identfier.getLeastSignificantBits());
    }
  }
  
}
