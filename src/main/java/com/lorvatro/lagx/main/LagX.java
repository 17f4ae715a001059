/*
 * Plug-in entry point. On enable it creates the MapArtManager, which loads its settings and starts
 * its scan, then registers the map protection listener and the mapart subcommand; on disable it
 * cancels that scan. A /lagx command goes by its first argument, in any case, to a registered
 * subcommand after a permission check, and anything unmatched gets the usage of every subcommand.
 */
package com.lorvatro.lagx.main;

import com.lorvatro.lagx.commands.LagXCommand;
import com.lorvatro.lagx.commands.MapArtCommand;
import com.lorvatro.lagx.inf.Help;
import com.lorvatro.lagx.listeners.MapProtectionListener;
import com.lorvatro.lagx.utils.MapArtManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class of the LagX plug-in
 */
public class LagX extends JavaPlugin {
    /**
     * Insertion order keeps the help listing in registration order.
     */
    private final Map<String, LagXCommand> commands = new LinkedHashMap<>();
    private MapArtManager mapArtManager;
    
    @Override
    public void onEnable() {
        // Created first, because getMapArtManager returns null until this runs.
        mapArtManager = new MapArtManager(this);
        getServer().getPluginManager().registerEvents(new MapProtectionListener(this), this);
        commands.put("mapart", new MapArtCommand(this));
    }
    
    @Override
    public void onDisable() {
        // Relies on onEnable having set mapArtManager.
        mapArtManager.stopScan();
    }
    
    /**
     * Runs a /lagx subcommand, or lists them all
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // No arguments and an unknown name both fall through to the listing; "/lagx MapArt"
        // matches the key "mapart".
        LagXCommand subCommand = args.length == 0 ? null : commands.get(args[0].toLowerCase());
        if (subCommand == null) {
            for (LagXCommand each : commands.values()) {
                Help.sendMsg(sender, "§b" + each.getUsage() + " §7- " + each.getDescription(), true);
            }
            return true;
        }
        
        if (!hasPermission(sender, subCommand.getPermission())) {
            Help.sendMsg(sender, "§cYou don't have permission to use this command.", true);
            return true;
        }
        // The whole args array goes on, so the subcommand sees its own name at args[0].
        return subCommand.execute(sender, args);
    }
    
    public MapArtManager getMapArtManager() {
        return mapArtManager;
    }
    
    public static boolean hasPermission(CommandSender sender, String permission) {
        return sender.hasPermission(permission);
    }
}
