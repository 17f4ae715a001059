/*
 * Handles the player-only "mapart" subcommands. Each handler reads the filled map in the player's
 * main hand and gets its numeric ID from the item's MapView. It then either records protection and
 * ownership in the plugin's MapArtManager or sets the lock flag on the MapView itself. execute
 * checks that the sender is a player, prints help when fewer than two arguments are given, and
 * dispatches on the lowercased second argument. Every handler checks its own permission node,
 * except info, and every path returns true.
 */
package com.lorvatro.lagx.commands;

import com.lorvatro.lagx.inf.Help;
import com.lorvatro.lagx.main.LagX;
import com.lorvatro.lagx.utils.MapArtManager;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.MapMeta;

/**
 * Command handler for map art protection features
 */
public class MapArtCommand extends LagXCommand {
    
    /**
     * Passes the plugin to LagXCommand, which provides the plugin field and hasPermission used by
     * the handlers below.
     */
    public MapArtCommand(LagX plugin) {
        super(plugin);
    }
    
    /**
     * Always returns true, so errors and bad input are reported through Help.sendMsg rather than
     * through the return value.
     */
    @Override
    public boolean execute(CommandSender sender, String[] args) {
        // Only players can use this command
        if (!(sender instanceof Player)) {
            Help.sendMsg(sender, "§cThis command can only be used by players.", true);
            return true;
        }
        
        // The cast is safe only because the instanceof check above has already returned for
        // consoles and other non-player senders.
        Player player = (Player) sender;
        
        // Check if we have enough arguments
        if (args.length < 2) {
            // A bare "/lagx mapart" leaves args with fewer than two elements, so it lands here and
            // prints the help list instead of indexing args[1].
            Help.sendMsg(player, "§eMap Art Protection Commands:", true);
            Help.sendMsg(player, "§b/lagx mapart protect §7- Protect held map from changes", true);
            Help.sendMsg(player, "§b/lagx mapart unprotect §7- Remove protection from held map", true);
            Help.sendMsg(player, "§b/lagx mapart lock §7- Lock held map (prevents updates)", true);
            Help.sendMsg(player, "§b/lagx mapart info §7- Show map information", true);
            Help.sendMsg(player, "§b/lagx mapart list §7- List protected maps", true);
            Help.sendMsg(player, "§6Admin Commands:", true);
            Help.sendMsg(player, "§b/lagx mapart auto §7- Toggle automatic protection", true);
            Help.sendMsg(player, "§b/lagx mapart interval <minutes> §7- Set scan interval", true);
            Help.sendMsg(player, "§b/lagx mapart status §7- Show auto-protection status", true);
            return true;
        }
        
        // Going by the usage string, args[1] is the word after "mapart". Lowercasing makes
        // "PROTECT" and "protect" reach the same case.
        String subCommand = args[1].toLowerCase();
        
        // Handle subcommands
        switch (subCommand) {
            case "protect":
                return protectMap(player);
            case "unprotect":
                return unprotectMap(player);
            case "lock":
                return lockMap(player);
            case "unlock":
                return unlockMap(player);
            case "info":
                return showMapInfo(player);
            case "list":
                return listProtectedMaps(player);
            case "auto":
                return toggleAutoProtection(player);
            case "interval":
                return setInterval(player, args);
            case "status":
                return showStatus(player);
            default:
                // Any word not matched above, including a misspelled one, gets this hint and still
                // returns true.
                Help.sendMsg(player, "§cUnknown subcommand. Use §e/lagx mapart §cfor help.", true);
                return true;
        }
    }
    
    /**
     * Protect the map in the player's hand
     */
    private boolean protectMap(Player player) {
        // Check permission
        if (!hasPermission(player, "lagx.mapart.protect")) {
            Help.sendMsg(player, "§cYou don't have permission to protect maps.", true);
            return true;
        }
        
        // Check if player is holding a map
        ItemStack item = player.getInventory().getItemInMainHand();
        // Checking the type first means the MapMeta cast below only runs on FILLED_MAP stacks,
        // whose meta is a MapMeta.
        if (item.getType() != Material.FILLED_MAP) {
            Help.sendMsg(player, "§cYou must be holding a filled map to protect it.", true);
            return true;
        }
        
        // Get map ID
        MapMeta meta = (MapMeta) item.getItemMeta();
        // A filled map can carry meta with no MapView, and getMapView().getId() on it would fail,
        // so such items are rejected here.
        if (meta == null || !meta.hasMapView()) {
            Help.sendMsg(player, "§cInvalid map item.", true);
            return true;
        }
        
        int mapId = meta.getMapView().getId();
        // The player's name is stored as the owner; unprotectMap later compares against it by
        // exact, case-sensitive string equality.
        plugin.getMapArtManager().protectMap(mapId, player.getName());
        Help.sendMsg(player, "§aMap ID §b" + mapId + "§a has been protected from changes!", true);
        return true;
    }
    
    /**
     * Unprotect the map in the player's hand
     */
    private boolean unprotectMap(Player player) {
        // Check permission
        if (!hasPermission(player, "lagx.mapart.unprotect")) {
            Help.sendMsg(player, "§cYou don't have permission to unprotect maps.", true);
            return true;
        }
        
        // Check if player is holding a map
        ItemStack item = player.getInventory().getItemInMainHand();
        if (item.getType() != Material.FILLED_MAP) {
            Help.sendMsg(player, "§cYou must be holding a filled map to unprotect it.", true);
            return true;
        }
        
        // Get map ID
        MapMeta meta = (MapMeta) item.getItemMeta();
        if (meta == null || !meta.hasMapView()) {
            Help.sendMsg(player, "§cInvalid map item.", true);
            return true;
        }
        
        int mapId = meta.getMapView().getId();
        
        // Check if map is protected
        if (!plugin.getMapArtManager().isMapProtected(mapId)) {
            Help.sendMsg(player, "§cThis map is not protected.", true);
            return true;
        }
        
        // Check if player is the owner or has admin permission
        String owner = plugin.getMapArtManager().getMapOwner(mapId);
        // When getMapOwner returns null, equals gives false, so only a player with
        // lagx.mapart.admin can unprotect the map. The admin node also lets anyone remove another
        // player's protection.
        if (!player.getName().equals(owner) && !hasPermission(player, "lagx.mapart.admin")) {
            Help.sendMsg(player, "§cYou can only unprotect maps that you own.", true);
            return true;
        }
        
        // This runs only after the map is confirmed protected and the caller is the owner or an
        // admin.
        plugin.getMapArtManager().unprotectMap(mapId);
        Help.sendMsg(player, "§aMap ID §b" + mapId + "§a has been unprotected.", true);
        return true;
    }
    
    /**
     * Lock the map in the player's hand
     */
    private boolean lockMap(Player player) {
        // Check permission
        if (!hasPermission(player, "lagx.mapart.lock")) {
            Help.sendMsg(player, "§cYou don't have permission to lock maps.", true);
            return true;
        }
        
        // Check if player is holding a map
        ItemStack item = player.getInventory().getItemInMainHand();
        if (item.getType() != Material.FILLED_MAP) {
            Help.sendMsg(player, "§cYou must be holding a filled map to lock it.", true);
            return true;
        }
        
        // Get map meta
        MapMeta meta = (MapMeta) item.getItemMeta();
        if (meta == null || !meta.hasMapView()) {
            Help.sendMsg(player, "§cInvalid map item.", true);
            return true;
        }
        
        // Lock the map
        meta.getMapView().setLocked(true);
        // The lock flag is set on the MapView, not on the item stack. setItemMeta then writes the
        // meta back to the held stack. This handler never touches MapArtManager, so a lock does
        // not make a map protected.
        item.setItemMeta(meta);
        Help.sendMsg(player, "§aMap has been locked and will no longer update!", true);
        return true;
    }
    
    /**
     * Unlock the map in the player's hand
     */
    private boolean unlockMap(Player player) {
        // Check permission
        if (!hasPermission(player, "lagx.mapart.unlock")) {
            Help.sendMsg(player, "§cYou don't have permission to unlock maps.", true);
            return true;
        }
        
        // Check if player is holding a map
        ItemStack item = player.getInventory().getItemInMainHand();
        if (item.getType() != Material.FILLED_MAP) {
            Help.sendMsg(player, "§cYou must be holding a filled map to unlock it.", true);
            return true;
        }
        
        // Get map meta
        MapMeta meta = (MapMeta) item.getItemMeta();
        if (meta == null || !meta.hasMapView()) {
            Help.sendMsg(player, "§cInvalid map item.", true);
            return true;
        }
        
        // Unlock the map
        meta.getMapView().setLocked(false);
        // Mirrors lockMap. It clears the flag whether or not the map is protected, and it checks
        // no ownership.
        item.setItemMeta(meta);
        Help.sendMsg(player, "§aMap has been unlocked and will now update normally.", true);
        return true;
    }
    
    /**
     * Show information about the map in the player's hand
     */
    private boolean showMapInfo(Player player) {
        // Check if player is holding a map
        ItemStack item = player.getInventory().getItemInMainHand();
        // Unlike the other handlers, info has no permission check, so any player allowed to run
        // the command can inspect a held map.
        if (item.getType() != Material.FILLED_MAP) {
            Help.sendMsg(player, "§cYou must be holding a filled map to view its info.", true);
            return true;
        }
        
        // Get map ID
        MapMeta meta = (MapMeta) item.getItemMeta();
        if (meta == null || !meta.hasMapView()) {
            Help.sendMsg(player, "§cInvalid map item.", true);
            return true;
        }
        
        int mapId = meta.getMapView().getId();
        boolean isLocked = meta.getMapView().isLocked();
        boolean isProtected = plugin.getMapArtManager().isMapProtected(mapId);
        // The owner is fetched even for unprotected maps and may be null. The check below prints
        // it only when the map is protected and the owner is non-null.
        String owner = plugin.getMapArtManager().getMapOwner(mapId);
        
        Help.sendMsg(player, "§eMap Information:", true);
        Help.sendMsg(player, "§7Map ID: §b" + mapId, true);
        Help.sendMsg(player, "§7Locked: " + (isLocked ? "§aYes" : "§cNo"), true);
        Help.sendMsg(player, "§7Protected: " + (isProtected ? "§aYes" : "§cNo"), true);
        
        if (isProtected && owner != null) {
            Help.sendMsg(player, "§7Owner: §b" + owner, true);
        }
        
        return true;
    }
    
    /**
     * List all protected maps
     */
    private boolean listProtectedMaps(Player player) {
        // Check permission
        if (!hasPermission(player, "lagx.mapart.list")) {
            Help.sendMsg(player, "§cYou don't have permission to list protected maps.", true);
            return true;
        }
        
        Map<Integer, String> protectedMaps = plugin.getMapArtManager().getProtectedMaps();
        // An empty map gets a single line here instead of a header with nothing under it.
        if (protectedMaps.isEmpty()) {
            Help.sendMsg(player, "§eThere are no protected maps.", true);
            return true;
        }
        
        Help.sendMsg(player, "§eProtected Maps:", true);
        // One line is printed per entry, in the iteration order of whatever Map the manager
        // returns. For example, {42="Alex"} prints "- Map ID 42 owned by Alex".
        for (Map.Entry<Integer, String> entry : protectedMaps.entrySet()) {
            int mapId = entry.getKey();
            String owner = entry.getValue();
            Help.sendMsg(player, "§7- Map ID §b" + mapId + "§7 owned by §b" + owner, true);
        }
        
        return true;
    }
    
    @Override
    public String getPermission() {
        // The base node for the whole command; each subcommand also checks its own node beneath
        // it.
        return "lagx.mapart";
    }
    
    @Override
    public String getUsage() {
        // The usage string lists unlock, which is dispatched in execute but not shown in the help
        // text.
        return "/lagx mapart <protect|unprotect|lock|unlock|info|list|auto|interval|status>";
    }
    
    @Override
    public String getDescription() {
        return "Manage map art protection";
    }
    
    /**
     * Toggle automatic map protection
     */
    private boolean toggleAutoProtection(Player player) {
        // Check permission
        if (!hasPermission(player, "lagx.mapart.admin")) {
            Help.sendMsg(player, "§cYou don't have permission to manage auto-protection.", true);
            return true;
        }
        
        // The manager's current state is read once and then inverted. If it was true, false is
        // stored and the message says "disabled"; if it was false, the reverse happens.
        boolean currentState = plugin.getMapArtManager().isAutoProtectionEnabled();
        plugin.getMapArtManager().setAutoProtectionEnabled(!currentState);
        
        // This uses the same pre-toggle value as the set call above, so the message matches what
        // was just stored.
        String status = !currentState ? "§aenabled" : "§cdisabled";
        Help.sendMsg(player, "§eAutomatic map protection has been " + status + "§e!", true);
        return true;
    }
    
    /**
     * Set the scan interval for auto-protection
     */
    private boolean setInterval(Player player, String[] args) {
        // Check permission
        if (!hasPermission(player, "lagx.mapart.admin")) {
            Help.sendMsg(player, "§cYou don't have permission to manage auto-protection.", true);
            return true;
        }
        
        // Check if we have enough arguments
        if (args.length < 3) {
            // "/lagx mapart interval" with no number has only two arguments, so it stops here
            // before args[2] is read.
            Help.sendMsg(player, "§cUsage: /lagx mapart interval <minutes>", true);
            return true;
        }
        
        // Integer.parseInt throws NumberFormatException for text such as "abc", for an empty
        // string, and for values past the int range such as "9999999999". The catch below turns
        // all of these into one message.
        try {
            int minutes = Integer.parseInt(args[2]);
            // A value of 0 or a negative value such as "-5" parses successfully but is rejected
            // here, so the manager only ever receives 1 or more.
            if (minutes < 1) {
                Help.sendMsg(player, "§cInterval must be at least 1 minute.", true);
                return true;
            }
            
            // The value is passed as minutes; any conversion to scheduler ticks happens inside
            // MapArtManager.
            plugin.getMapArtManager().setScanInterval(minutes);
            Help.sendMsg(player, "§eScan interval set to §b" + minutes + " minutes§e!", true);
        } catch (NumberFormatException e) {
            // The raw argument is echoed back so the player can see what failed to parse.
            Help.sendMsg(player, "§cInvalid number: " + args[2], true);
        }
        
        return true;
    }
    
    /**
     * Show auto-protection status
     */
    private boolean showStatus(Player player) {
        // Check permission
        if (!hasPermission(player, "lagx.mapart.admin")) {
            Help.sendMsg(player, "§cYou don't have permission to view auto-protection status.", true);
            return true;
        }
        
        // The manager is fetched once and reused for the four status lines below.
        MapArtManager manager = plugin.getMapArtManager();
        
        Help.sendMsg(player, "§eMap Art Auto-Protection Status:", true);
        Help.sendMsg(player, "§7Status: " + (manager.isAutoProtectionEnabled() ? "§aEnabled" : "§cDisabled"), true);
        Help.sendMsg(player, "§7Scan Interval: §b" + manager.getScanInterval() + " minutes", true);
        Help.sendMsg(player, "§7Protect All Maps: " + (manager.isProtectingAllMaps() ? "§aYes" : "§cNo"), true);
        // The count comes from getProtectedMapIds().size(), a different accessor from the
        // getProtectedMaps() map used by the list subcommand.
        Help.sendMsg(player, "§7Protected Maps: §b" + manager.getProtectedMapIds().size(), true);
        
        return true;
    }
}
