/*
 * Abstract base for each /lagx subcommand. LagX looks one up by its first argument, checks its
 * getPermission before calling execute, and lists getUsage and getDescription when nothing
 * matches.
 */
package com.lorvatro.lagx.commands;

import com.lorvatro.lagx.main.LagX;

import org.bukkit.command.CommandSender;

/**
 * Base of the /lagx subcommands
 */
public abstract class LagXCommand {
    protected final LagX plugin;
    
    public LagXCommand(LagX plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Runs the subcommand; args[0] is its own name
     */
    public abstract boolean execute(CommandSender sender, String[] args);
    
    public abstract String getPermission();
    
    public abstract String getUsage();
    
    public abstract String getDescription();
    
    protected boolean hasPermission(CommandSender sender, String permission) {
        return LagX.hasPermission(sender, permission);
    }
}
