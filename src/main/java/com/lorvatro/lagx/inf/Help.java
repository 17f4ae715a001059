/*
 * Sends a chat line to any sender, with the coloured LagX tag in front when prefix is true.
 */
package com.lorvatro.lagx.inf;

import org.bukkit.command.CommandSender;

/**
 * Sends LagX's chat messages
 */
public class Help {
    public static final String PREFIX = "§8[§bLagX§8] ";
    
    public static void sendMsg(CommandSender sender, String message, boolean prefix) {
        sender.sendMessage(prefix ? PREFIX + message : message);
    }
}
