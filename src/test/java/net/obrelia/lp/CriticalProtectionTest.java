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
		
		server.run("money " + player + " 1000");
		server.run("tp " + player + " " + x + " 64 " + z + " world");
		return server.run(player + " /region create " + name + " 20");
		
	}
	
	File[] regionFiles() {
		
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
		
		assertTrue(server.run("alice /region").contains("[alice] /region create <name> <size>"));
		assertTrue(server.run("alice /region nonsense").contains("[alice] /region removefriend <name>"));
		assertEquals("[console] This command can only be used in game.", server.run("/region").trim());
		
	}
	
	@Test
	void createChecksThenChargesBordersAndSaves() {
		
		server.run("tp alice 0 64 0 world_the_end");
		assertTrue(server.run("alice /region create home 20").contains("can't be created in this world"));
		server.run("tp alice 0 64 0 world");
		assertTrue(server.run("alice /region create home x").contains("Put a valid number"));
		assertTrue(server.run("alice /region create home 9").contains("from 10 to 100"));
		assertTrue(server.run("alice /region create home 101").contains("from 10 to 100"));
		assertTrue(server.run("alice /region create home 20").contains("enough money"));
		assertEquals(0, regionFiles().length);
		
		assertTrue(create("alice", "home", 0, 0).contains("[alice] Region created."));
		assertTrue(server.run("money alice").contains("alice has 900.0"));
		assertTrue(server.run("top 10 0").contains("GLOWSTONE at y 64"));
		assertTrue(server.run("top 0 -10").contains("GLOWSTONE at y 64"));
		assertTrue(server.run("top 11 0").contains("STONE at y 63"));
		assertEquals(1, regionFiles().length);
		assertEquals(1, CriticalLink.getPlayerConfig("alice").getExList("LinkProtection.Regions").size());
		
		assertTrue(server.run("alice /region create other 20").contains("inside a region"));
		assertTrue(create("alice", "HOME", 100, 100).contains("already have a region with that name"));
		assertTrue(server.run("money alice").contains("alice has 1000.0"));
		
	}
	
	@Test
	void listShowsOwnRegions() {
		
		assertTrue(server.run("alice /region list").contains("[alice] You don't have any region."));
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
		String other = server.run("bob /region info");
		assertTrue(other.contains("[bob] Owner: alice") && !other.contains("Friends"));
		server.run("tp bob 50 64 50");
		assertTrue(server.run("bob /region info").contains("You are not in a region."));
		
	}
	
	@Test
	void setNameRefusesUsedNames() {
		
		create("alice", "farm", 100, 100);
		create("alice", "home", 0, 0);
		assertTrue(server.run("alice /region setname farm").contains("already have a region with that name"));
		assertTrue(server.run("alice /region setname castle").contains("Region renamed to castle."));
		assertTrue(server.run("alice /region info").contains("Name: castle"));
		assertTrue(server.run("bob /region setname mine").contains("This region is not yours."));
		
	}
	
	@Test
	void pvpToggles() {
		
		create("alice", "home", 0, 0);
		assertTrue(server.run("alice /region pvp").contains("PvP enabled"));
		assertTrue(server.run("alice /region info").contains("PVP: true"));
		assertTrue(server.run("alice /region pvp").contains("PvP disabled"));
		assertTrue(server.run("bob /region pvp").contains("This region is not yours."));
		
	}
	
	@Test
	void goTeleportsToTheSpawnPoint() {
		
		assertTrue(server.run("alice /region go home").contains("You don't have any region."));
		create("alice", "home", 5, 7);
		server.run("tp alice 300 64 300 world_nether");
		assertTrue(server.run("alice /region go nowhere").contains("You have no region named nowhere."));
		assertTrue(server.run("alice /region go HOME").contains("Teleported to HOME."));
		assertEquals(5, Bukkit.getPlayer("alice").getLocation().getBlockX());
		assertEquals(7, Bukkit.getPlayer("alice").getLocation().getBlockZ());
		assertEquals("world", Bukkit.getPlayer("alice").getWorld().getName());
		
	}
	
	@Test
	void friendsAreAddedAndRemoved() {
		
		create("alice", "home", 0, 0);
		assertTrue(server.run("alice /region addfriend bob").contains("That player is not online."));
		server.run("join bob");
		server.run("join carol");
		assertTrue(server.run("bob /region addfriend bob").contains("This region is not yours."));
		assertTrue(server.run("alice /region addfriend bob").contains("Friend added."));
		assertTrue(server.run("alice /region addfriend bob").contains("already a friend"));
		server.run("alice /region addfriend carol");
		assertTrue(server.run("alice /region info").contains("Friends: bob, carol"));
		assertTrue(server.run("alice /region removefriend dave").contains("dave is not a friend of this region."));
		assertTrue(server.run("bob /region removefriend carol").contains("This region is not yours."));
		assertTrue(server.run("alice /region removefriend bob").contains("bob was removed from the friends."));
		assertTrue(server.run("alice /region info").contains("Friends: carol\n"));
		
	}
	
	@Test
	void deleteRemovesFileListEntryAndBorder() {
		
		create("alice", "home", 0, 0);
		create("alice", "farm", 100, 100);
		server.run("tp bob 0 64 0");
		assertTrue(server.run("bob /region delete").contains("This region is not yours."));
		server.run("tp alice 50 64 50");
		assertTrue(server.run("alice /region delete").contains("You are not in a region."));
		server.run("tp alice 0 64 0");
		assertTrue(server.run("alice /region delete").contains("[alice] The region was removed."));
		assertEquals(1, regionFiles().length);
		String list = server.run("alice /region list");
		assertTrue(list.contains("[alice] farm") && !list.contains("[alice] home"));
		assertTrue(server.run("top 10 0").contains("STONE at y 63"));
		assertTrue(server.run("alice /region info").contains("You are not in a region."));
		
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
		assertTrue(server.run("alice /region list").contains("[alice] castle"));
		server.run("tp alice 0 64 0");
		String info = server.run("alice /region info");
		assertTrue(info.contains("Name: castle\n[alice] PVP: true"));
		assertTrue(info.contains("Friends: bob\n[alice] Teleportation point: X: 0, Y: 64 Z: 0\n[alice] Size: 20x20"));
		assertTrue(server.run("bob /region go bobs").contains("Teleported to bobs."));
		assertEquals(200, Bukkit.getPlayer("bob").getLocation().getBlockX());
		
	}
	
	@Test
	void admDeleteNeedsPermissionAndRemovesAnyRegion() {
		
		create("alice", "home", 0, 0);
		assertTrue(server.run("/admregion delete").contains("[console] This command can only be used in game."));
		assertTrue(server.run("bob /admregion delete").contains("[bob] You don't have permission to do this."));
		assertEquals(1, regionFiles().length);
		server.run("op bob");
		assertTrue(server.run("bob /admregion").contains("[bob] /admregion delete - "));
		assertTrue(server.run("bob /admregion delete").contains("[bob] The region was removed."));
		assertEquals(0, regionFiles().length);
		assertTrue(server.run("alice /region list").contains("You don't have any region."));
		assertTrue(server.run("top 10 0").contains("STONE at y 63"));
		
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
		
		assertTrue(rgm.hasRegion(new Location(world, 15, 64, 0), 6));
		assertFalse(rgm.hasRegion(new Location(world, 15, 64, 0), 5));
		assertFalse(rgm.hasRegion(new Location(world, 0, 64, 0), 0));
		assertFalse(rgm.hasRegion(new Location(Bukkit.getWorld("world_the_end"), 0, 64, 0), 6));
		
		Region home = rgm.getRegion(new Location(world, 3, 64, -4));
		assertEquals("home", home.getName());
		assertSame(home, rgm.getRegion(home.getIdentifier()));
		assertNull(rgm.getRegion(new Location(world, 50, 64, 50)));
		assertEquals(3, rgm.getRegions().size());
		
		RegionManager overworld = rgm.byWorld(world);
		assertEquals(2, overworld.getRegions().size());
		overworld.clearRegions();
		assertEquals(3, rgm.getRegions().size());
		
		rgm.expandRegion(home, 10);
		assertEquals(30, home.getSize());
		assertTrue(server.run("top 10 0").contains("STONE at y 63"));
		assertTrue(server.run("top 5 0").contains("GLOWSTONE at y 64"));
		assertNull(rgm.getRegion(new Location(world, 8, 64, 0)));
		
		rgm.setOwner(home, "carol");
		server.run("tp carol 0 64 0");
		assertTrue(server.run("carol /region info").contains("[carol] Owner: carol\n"));
		
		rgm.removeRegions("alice");
		assertEquals(1, rgm.getRegions().size());
		assertEquals("cave", rgm.getRegions().get(0).getName());
		assertEquals(1, regionFiles().length);
		assertThrows(RuntimeException.class, () -> rgm.expandRegion(home, 10));
		
	}
	
}
