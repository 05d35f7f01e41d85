/*
 * Holds the state of one protected area: its identifier, owner name, friend names, CubeCoords
 * bounds, PvP and sale flags, price, size, display name, spawn and default points, and backing
 * file. The world is read once from the default location in the constructor and is never
 * reassigned. The static readable check inspects a YAML region file so that a loader can skip
 * incomplete files before it builds a Region from one.
 */
package net.obrelia.lp.Managers;

import java.io.File;
import java.text.Normalizer;
import java.util.List;
import java.util.UUID;

import obrelia.link.methodos.location.CubeCoords;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Region {
  
  private UUID uid = null;
  private String owner = "";
  private CubeCoords coords = null;
  /**
   * Stays null until setFriends is called, so setFriends must come before any addFriend, delFriend
   * or getFriends call; the list is stored by reference, not copied.
   */
  private List<String> friends;
  private boolean pvp;
  private String regionName = "Default";
  private boolean onSale = false;
  private Location spawnpoint = null; 
  private Location defaultLocation;
  /**
   * Side length used when the bounds were built; setSize and setCube are independent, so callers
   * must keep the two in step.
   */
  private int size = 10;
  private int price = 0;
  private World world;
  private File file;
  
  public Region(UUID identifier, Location defaultLocation, CubeCoords cube, Player player ) {
    this(identifier, defaultLocation, cube, player.getName());
  }
  
  /**
   * defaultLocation must be non-null, since the world field is read from it here.
   */
  public Region(UUID identifier, Location defaultLocation,  CubeCoords cube, String player) {
    this.uid = identifier;
    this.coords = cube;
    this.owner = player;
    this.defaultLocation = defaultLocation;
    this.world = this.defaultLocation.getWorld();
  }
  
  public final File getFile() {
    return this.file;
  }
  
  protected final Region setFile(File file) {
    this.file = file;
    return this;
  }
  
  public World getWorld(){
    return this.world;
  }
  
  public boolean onSale() {
    return onSale;
  }
  
  public void setOnSale(boolean value) {
    this.onSale = value;
  }
  
  public boolean getPVP() {
    return this.pvp;
  }
  
  public void setName(String name) {
    // NFD splits accented letters into a base letter plus a combining mark, and the regex then
    // drops every non-ASCII character, so "Café" becomes "Cafe", while characters with no ASCII
    // base vanish entirely.
    this.regionName = Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
  }
  
  public String getName() {
    return this.regionName;
  }
  
  public void setPvP(boolean value) {
    this.pvp = value;
  }
  
  public List<String> getFriends() {
    return friends;
  }
  
  public void addFriend(Player player) {
    addFriend(player.getName());
  }
  
  private void addFriend(String player) {
    // The contains check keeps the list free of duplicate names.
    if(!friends.contains(player))
      friends.add(player);
  }
  
  public void delFriend(Player player) {
    delFriend(player.getName());
  }
  
  @Deprecated
  public void delFriend(String player) {
    if(friends.contains(player))
      friends.remove(player);
  }
  
  public final void setFriends(List<String> friends) {
    this.friends = friends;
  }
  
  public final String getOwner() {
    return owner;
  }
  
  public void setOwner(String player) {
    this.owner = player;
  }
  
  public UUID getIdentifier() {
    return uid;
  }
  
  public CubeCoords getCube() {
    return this.coords;
  }
  
  /**
   * Returns true only when all of these hold: both identifier parts are present (a missing key
   * reads as -1), the owner is non-empty, the name exists, all four locations load without error,
   * and a region marked on sale has a price above 1. For example, a region on sale at price 1 is
   * rejected.
   */
  static public boolean readable(File file) {
      FileConfiguration config = YamlConfiguration.loadConfiguration(file);
      int idPart1 = -1, idPart2 = -1;
      try {
      idPart1 = config.getInt("data.identifier.a1", -1);
      idPart2 = config.getInt("data.identifier.a2", -1);
      } catch (Exception ex) {
        /*idcheck error, can be invalid, or not found*/
      }
      boolean onSale = config.getBoolean("onSale.isOnSale");
      if(onSale) {
        if(config.getInt("onSale.Price") <= 1) {
          return false;
        }
      }
      String player = config.getString("data.owner");
      String rn = config.getString("data.rn");
      Location loc1 = getLocation(config, "location.loc1");
      Location loc2 = getLocation(config, "location.loc2");
      Location sp = getLocation(config, "location.spawnpoint");
      Location Default = getLocation(config, "location.default");
      return !(
              (idPart1 == -1 || idPart2 == -1) 
              || (player == null || player.isEmpty())
              || loc1 == null
              || loc2 == null
              || rn == null
              || sp == null
              || Default == null
              );
  }
  
  /**
   * Builds a location at y 0 from the stored world name, x and z. Any exception while doing so
   * yields null, which readable treats as a missing location.
   */
  static private Location getLocation(FileConfiguration config, String location) {
    try {
      World world = Bukkit.getWorld(config.getString(location + ".world"));
      double X = config.getDouble(location + ".x");
      double Z = config.getDouble(location + ".z");
      return new Location(world, X, 0, Z);
    } catch (Exception ex) {
      return null;
    }
  }
  
  public Location getSpawnPoint() {
    return this.spawnpoint;
  }
  
  public void setSpawnPoint(Location location) {
    this.spawnpoint = location;
  }
  
  public Location getDefaultPoint() {
    return this.defaultLocation;
  }

  public int getSize() {
    return this.size;
  }
  
  protected void setSize(int size) {
    this.size = size;
  }
  
  protected void setCube(CubeCoords cubeCoords) {
    this.coords = cubeCoords;
  }
  
  public void setPrice(int value) {
    this.price = value;
  }
  
  public int getPrice() {
    return price;
  }
}
