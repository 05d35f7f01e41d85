// Stand-in for CriticalLink's shared strings.
package obrelia.link.link;

import org.bukkit.command.CommandSender;

public class str {
	public static String InGame = "This command can only be used in game.";
	public static String NoPermission = "You don't have permission to do this.";

	public static void commandInfo(CommandSender sender, String command, String description) {
		sender.sendMessage("/" + command + " - " + description);
	}
}
