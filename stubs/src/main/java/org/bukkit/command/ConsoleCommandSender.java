// Stand-in for the Bukkit API's ConsoleCommandSender: prints each message as "[console] text".
package org.bukkit.command;

public class ConsoleCommandSender implements CommandSender {
	@Override
	public void sendMessage(String message) { System.out.println("[console] " + message); }
	@Override
	public boolean hasPermission(String permission) { return true; }
	@Override
	public String getName() { return "CONSOLE"; }
}
