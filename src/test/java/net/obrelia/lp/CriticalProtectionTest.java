/*
 * Drives the whole plug-in through StandInServer console lines, checking printed text, region
 * files, balances, player configs and the blocks of the flat world. start gives each test a fresh
 * server on an empty folder, so nothing carries over; regionsSurviveARestart alone starts a second
 * server on the same folder.
 */
package net.obrelia.lp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import net.obrelia.lp.commands.AdmCommand;
import net.obrelia.lp.commands.UserCommand;

import obrelia.link.CriticalLink;

import net.obrelia.lp.Managers.Region;
import net.obrelia.lp.Managers.RegionManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Runs the plug-in in the stand-in server and types console lines, as a player would.
 */
class CriticalProtectionTest {
	
	@TempDir
	File folder;
	StandInServer server;
	
	@BeforeEach
	void start() throws Exception {
		
		server = new StandInServer(folder);
		
	}
	
	/** Gives the player money, moves them to x 64 z in world and creates a region of size 20. */
	String create(String player, String name, int x, int z) {
		
		// money sets the balance rather than adding to it; a size-20 region costs 100.
		server.run("money " + player + " 1000");
		// The region is centred here: at 0 0 its corners are -10 and 10.
		server.run("tp " + player + " " + x + " 64 " + z + " world");
		return server.run(player + " /region create " + name + " 20");
		
	}
	
	/** Runs a console line and asserts that what it printed contains the expected text. */
	void says(String line, String expected) {
		
		String printed = server.run(line);
		assertTrue(printed.contains(expected), line + " printed:\n" + printed);
		
	}
	
	File[] regionFiles() {
		
		// listFiles gives null for a missing folder, so the checks expect the folder to exist even
		// before any region is saved.
		return new File(folder, "plugins/CriticalProtection/regions").listFiles();
		
	}
	
	@Test
	void startsWithCommandsAndEconomy() {
		
		assertTrue(Bukkit.getServer().getPluginCommand("region").getExecutor() instanceof UserCommand);
		assertTrue(Bukkit.getServer().getPluginCommand("admregion").getExecutor() instanceof AdmCommand);
		assertNotNull(CriticalProtection.econ);
		assertTrue(new File(folder, "plugins/CriticalProtection/config.yml").isFile());
		
	}
	
	@Test
	void usageLinesAndConsoleRefused() {
		
		// An unknown subcommand gets the usage list too, checked here by its removefriend line.
		says("alice /region", "[alice] /region create <name> <size>");
		says("alice /region nonsense", "[alice] /region removefriend <name>");
		assertEquals("[console] This command can only be used in game.", server.run("/region").trim());
		
	}
	
	@Test
	void createChecksThenChargesBordersAndSaves() {
		
		// The world is checked before the size, so even a valid size fails in world_the_end.
		server.run("tp alice 0 64 0 world_the_end");
		says("alice /region create home 20", "can't be created in this world");
		server.run("tp alice 0 64 0 world");
		says("alice /region create home x", "Put a valid number");
		// 9 and 101 sit just outside 10 to 100.
		says("alice /region create home 9", "from 10 to 100");
		says("alice /region create home 101", "from 10 to 100");
		// alice has 0 since no balance was set, so the one valid request fails only on money and
		// writes no file.
		says("alice /region create home 20", "enough money");
		assertEquals(0, regionFiles().length);
		
		assertTrue(create("alice", "home", 0, 0).contains("[alice] Region created."));
		says("money alice", "alice has 900.0");
		// top gives the highest solid block: glowstone sits at y 64 on the edges 10 from the
		// centre, while x 11 is still bare stone at y 63.
		says("top 10 0", "GLOWSTONE at y 64");
		says("top 0 -10", "GLOWSTONE at y 64");
		says("top 11 0", "STONE at y 63");
		assertEquals(1, regionFiles().length);
		// Creating also adds one entry under LinkProtection.Regions in the owner's player config.
		assertEquals(1, CriticalLink.getPlayerConfig("alice").getExList("LinkProtection.Regions").size());
		
		// alice still stands at 0 0, inside home.
		says("alice /region create other 20", "inside a region");
		assertTrue(create("alice", "HOME", 100, 100).contains("already have a region with that name"));
		// create reset the balance to 1000, so 1000 rather than 900 shows that the refused HOME, a
		// case-insensitive name clash, charged nothing.
		says("money alice", "alice has 1000.0");
		
	}
	
	@Test
	void listShowsOwnRegions() {
		
		says("alice /region list", "[alice] You don't have any region.");
		create("alice", "home", 0, 0);
		create("alice", "farm", 100, 100);
		create("bob", "bobs", 200, 200);
		String list = server.run("alice /region list");
		assertTrue(list.contains("[alice] Your regions:\n[alice] "));
		assertTrue(list.contains("[alice] home") && list.contains("[alice] farm") && !list.contains("bobs"));
		
	}
	
	@Test
	void infoShowsMoreToTheOwner() {
		
		create("alice", "home", 0, 0);
		String info = server.run("alice /region info");
		assertTrue(info.contains("[alice] Owner: alice\n[alice] Name: home\n[alice] PVP: false\n[alice] It's on sale: false"));
		assertTrue(info.contains("Local: X1:-10, Z1:-10, X2:10, Z2:10"));
		assertTrue(info.contains("Friends: none\n[alice] Teleportation point: X: 0, Y: 64 Z: 0\n[alice] Size: 20x20"));
		// bob comes online at 0 64 0, inside alice's region, and sees its public lines but no
		// Friends line.
		String other = server.run("bob /region info");
		assertTrue(other.contains("[bob] Owner: alice") && !other.contains("Friends"));
		server.run("tp bob 50 64 50");
		says("bob /region info", "You are not in a region.");
		
	}
	
	@Test
	void setNameRefusesUsedNames() {
		
		create("alice", "farm", 100, 100);
		create("alice", "home", 0, 0);
		// create left alice in home, so setname renames home, and the name farm is already taken.
		says("alice /region setname farm", "already have a region with that name");
		says("alice /region setname castle", "Region renamed to castle.");
		says("alice /region info", "Name: castle");
		says("bob /region setname mine", "This region is not yours.");
		
	}
	
	@Test
	void pvpToggles() {
		
		create("alice", "home", 0, 0);
		says("alice /region pvp", "PvP enabled");
		says("alice /region info", "PVP: true");
		says("alice /region pvp", "PvP disabled");
		says("bob /region pvp", "This region is not yours.");
		
	}
	
	@Test
	void goTeleportsToTheSpawnPoint() {
		
		says("alice /region go home", "You don't have any region.");
		create("alice", "home", 5, 7);
		// Leaving world checks that go restores the world as well as x and z.
		server.run("tp alice 300 64 300 world_nether");
		says("alice /region go nowhere", "You have no region named nowhere.");
		says("alice /region go HOME", "Teleported to HOME.");
		assertEquals(5, Bukkit.getPlayer("alice").getLocation().getBlockX());
		assertEquals(7, Bukkit.getPlayer("alice").getLocation().getBlockZ());
		assertEquals("world", Bukkit.getPlayer("alice").getWorld().getName());
		
	}
	
	@Test
	void friendsAreAddedAndRemoved() {
		
		create("alice", "home", 0, 0);
		// No line has named bob yet, so he is offline; join brings him online at 0 64 0, inside
		// home.
		says("alice /region addfriend bob", "That player is not online.");
		server.run("join bob");
		server.run("join carol");
		says("bob /region addfriend bob", "This region is not yours.");
		says("alice /region addfriend bob", "Friend added.");
		says("alice /region addfriend bob", "already a friend");
		server.run("alice /region addfriend carol");
		says("alice /region info", "Friends: bob, carol");
		// dave never joined, yet the answer is about friendship, not about being offline.
		says("alice /region removefriend dave", "dave is not a friend of this region.");
		says("bob /region removefriend carol", "This region is not yours.");
		says("alice /region removefriend bob", "bob was removed from the friends.");
		// The trailing newline shows carol is now the whole list.
		says("alice /region info", "Friends: carol\n");
		
	}
	
	@Test
	void deleteRemovesFileListEntryAndBorder() {
		
		create("alice", "home", 0, 0);
		create("alice", "farm", 100, 100);
		server.run("tp bob 0 64 0");
		says("bob /region delete", "This region is not yours.");
		// create left alice in farm; 50 50 is outside both regions.
		server.run("tp alice 50 64 50");
		says("alice /region delete", "You are not in a region.");
		server.run("tp alice 0 64 0");
		says("alice /region delete", "[alice] The region was removed.");
		assertEquals(1, regionFiles().length);
		String list = server.run("alice /region list");
		assertTrue(list.contains("[alice] farm") && !list.contains("[alice] home"));
		says("top 10 0", "STONE at y 63");
		says("alice /region info", "You are not in a region.");
		
	}
	
	@Test
	void regionsSurviveARestart() throws Exception {
		
		create("alice", "home", 0, 0);
		create("bob", "bobs", 200, 200);
		server.run("tp alice 0 64 0");
		server.run("alice /region setname castle");
		server.run("alice /region pvp");
		server.run("alice /region addfriend bob");
		server.stop();
		
		server = new StandInServer(folder);
		says("alice /region list", "[alice] castle");
		server.run("tp alice 0 64 0");
		String info = server.run("alice /region info");
		assertTrue(info.contains("Name: castle\n[alice] PVP: true"));
		assertTrue(info.contains("Friends: bob\n[alice] Teleportation point: X: 0, Y: 64 Z: 0\n[alice] Size: 20x20"));
		says("bob /region go bobs", "Teleported to bobs.");
		assertEquals(200, Bukkit.getPlayer("bob").getLocation().getBlockX());
		
	}
	
	@Test
	void admDeleteNeedsPermissionAndRemovesAnyRegion() {
		
		create("alice", "home", 0, 0);
		says("/admregion delete", "[console] This command can only be used in game.");
		says("bob /admregion delete", "[bob] You don't have permission to do this.");
		assertEquals(1, regionFiles().length);
		server.run("op bob");
		says("bob /admregion", "[bob] /admregion delete - ");
		// bob, now op and standing at 0 64 0, removes alice's region along with its file, list
		// entry and border.
		says("bob /admregion delete", "[bob] The region was removed.");
		assertEquals(0, regionFiles().length);
		says("alice /region list", "You don't have any region.");
		says("top 10 0", "STONE at y 63");
		
	}
	
	@Test
	void regionManagerCallsForOtherPlugins() {
		
		create("alice", "home", 0, 0);
		create("alice", "farm", 100, 100);
		server.run("tp bob 0 64 0 world_nether");
		server.run("money bob 1000");
		server.run("bob /region create cave 20");
		RegionManager rgm = RegionManager.getMain();
		World world = Bukkit.getWorld("world");
		
		// home spans x -10 to 10: radius 6 around x 15 meets it, radius 5 doesn't, and radius 0
		// reports nothing even at its centre.
		assertTrue(rgm.hasRegion(new Location(world, 15, 64, 0), 6));
		assertFalse(rgm.hasRegion(new Location(world, 15, 64, 0), 5));
		assertFalse(rgm.hasRegion(new Location(world, 0, 64, 0), 0));
		assertFalse(rgm.hasRegion(new Location(Bukkit.getWorld("world_the_end"), 0, 64, 0), 6));
		
		Region home = rgm.getRegion(new Location(world, 3, 64, -4));
		assertEquals("home", home.getName());
		assertSame(home, rgm.getRegion(home.getIdentifier()));
		assertNull(rgm.getRegion(new Location(world, 50, 64, 50)));
		// home, farm and bob's cave in world_nether: the main manager spans every world.
		assertEquals(3, rgm.getRegions().size());
		
		// Clearing the per-world manager leaves the main manager's count at 3.
		RegionManager overworld = rgm.byWorld(world);
		assertEquals(2, overworld.getRegions().size());
		overworld.clearRegions();
		assertEquals(3, rgm.getRegions().size());
		
		// Expanding by 10 gives size 30 with corners at -15 and 15: glowstone moves from x 10 to x
		// 15, and x 14 falls in home.
		rgm.expandRegion(home, 10);
		assertEquals(30, home.getSize());
		says("top 10 0", "STONE at y 63");
		says("top 15 0", "GLOWSTONE at y 64");
		assertSame(home, rgm.getRegion(new Location(world, 14, 64, 0)));
		
		rgm.setOwner(home, "carol");
		server.run("tp carol 0 64 0");
		says("carol /region info", "[carol] Owner: carol\n");
		
		// Removes alice's two regions and their files, leaving bob's cave; expanding the removed
		// home then throws.
		rgm.removeRegions("alice");
		assertEquals(1, rgm.getRegions().size());
		assertEquals("cave", rgm.getRegions().get(0).getName());
		assertEquals(1, regionFiles().length);
		assertThrows(RuntimeException.class, () -> rgm.expandRegion(home, 10));
		
	}
	
}
