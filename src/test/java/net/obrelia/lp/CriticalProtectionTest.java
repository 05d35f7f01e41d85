package net.obrelia.lp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import net.obrelia.lp.commands.AdmCommand;
import net.obrelia.lp.commands.UserCommand;

import org.bukkit.Bukkit;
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
	
}
