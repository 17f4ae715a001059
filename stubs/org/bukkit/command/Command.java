// Stand-in for Bukkit's Command, handed to JavaPlugin.onCommand.
package org.bukkit.command;

/**
 * Empty, unlike Bukkit's abstract Command.
 */
public class Command {
}
