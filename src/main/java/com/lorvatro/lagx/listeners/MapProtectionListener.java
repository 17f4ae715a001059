package com.lorvatro.lagx.listeners;

import com.lorvatro.lagx.main.LagX;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.server.MapInitializeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.map.MapView;

/**
 * Listener for map-related events to protect map art
 */
public class MapProtectionListener implements Listener {
    private final LagX plugin;
    
    public MapProtectionListener(LagX plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Prevent players from using protected maps in unintended ways
     */
    @EventHandler
    public void onMapUse(PlayerInteractEvent event) {
        // getItem() is null when the interaction involves no item, for example with an empty hand.
        ItemStack item = event.getItem();
        if (item == null || item.getType() != Material.FILLED_MAP) {
            return;
        }
        
        MapMeta meta = (MapMeta) item.getItemMeta();
        if (meta == null || !meta.hasMapView()) {
            return;
        }
        int mapId = meta.getMapView().getId();
        
        // Check if map is protected
        if (plugin.getMapArtManager().isMapProtected(mapId)) {
            // Allow players with bypass permission
            if (!LagX.hasPermission(event.getPlayer(), "lagx.mapart.bypass")) {
                // A player without bypass who is not the recorded owner has the interaction
                // cancelled; owners and bypass holders fall through to the lock step.
                String owner = plugin.getMapArtManager().getMapOwner(mapId);
                if (!event.getPlayer().getName().equals(owner)) {
                    event.setCancelled(true);
                    event.getPlayer().sendMessage("§cThis map art is protected by " + owner + "!");
                    return;
                }
            }
            
            // Map is locked by default when protected
            if (!meta.getMapView().isLocked() && plugin.getMapArtManager().isMapProtected(mapId)) {
                // Force update the item meta
                meta.getMapView().setLocked(true);
                // Every permitted use of an unlocked protected map locks its shared view, so all
                // copies stop updating. The meta is then written back to the held stack.
                item.setItemMeta(meta);
            }
        }
    }
    
    /**
     * Prevent cloning of protected maps
     */
    @EventHandler
    public void onMapClone(PrepareItemCraftEvent event) {
        // This runs each time the crafting grid changes. Any result other than a filled map needs
        // no handling.
        ItemStack result = event.getInventory().getResult();
        if (result == null || result.getType() != Material.FILLED_MAP) {
            return;
        }
        
        // Find the map being cloned
        ItemStack sourceMap = null;
        // The first filled map in the grid is taken as the source; empty slots appear as null and
        // are skipped.
        for (ItemStack item : event.getInventory().getMatrix()) {
            if (item != null && item.getType() == Material.FILLED_MAP) {
                sourceMap = item;
                break;
            }
        }
        
        if (sourceMap == null) {
            return;
        }
        
        MapMeta sourceMeta = (MapMeta) sourceMap.getItemMeta();
        MapMeta resultMeta = (MapMeta) result.getItemMeta();
        if (sourceMeta == null || resultMeta == null || !sourceMeta.hasMapView()) {
            return;
        }
        
        // Check if the source map is protected
        int sourceMapId = sourceMeta.getMapView().getId();
        if (plugin.getMapArtManager().isMapProtected(sourceMapId)) {
            // Check if player has permission to clone protected maps
            if (!event.getView().getPlayer().hasPermission("lagx.mapart.clone")) {
                // Clearing the result leaves nothing to take out of the grid, so the protected map
                // cannot be copied.
                event.getInventory().setResult(null);
                event.getView().getPlayer().sendMessage("§cYou don't have permission to clone protected map art!");
            } else {
                // Preserve the original map's view to maintain the same map ID
                MapView sourceMapView = sourceMeta.getMapView();
                // The result is given the source's MapView, so the copy keeps the same map id and
                // shows the same image.
                resultMeta.setMapView(sourceMapView);
                result.setItemMeta(resultMeta);
                
                // Log the cloning action
                plugin.getLogger().info("Player " + event.getView().getPlayer().getName() + " cloned protected map ID " + sourceMapId);
            }
        } else {
            // For non-protected maps, keep the same map ID as well
            MapView sourceMapView = sourceMeta.getMapView();
            // Non-protected copies are also tied to the source view, so they share its map id.
            resultMeta.setMapView(sourceMapView);
            result.setItemMeta(resultMeta);
        }
    }
    
    @EventHandler
    public void onMapInitialize(MapInitializeEvent event) {
        MapView mapView = event.getMap();
        // The isEmpty guard avoids an IndexOutOfBoundsException from get(0) when no worlds are
        // loaded; in that case the map keeps a null world.
        if (mapView.getWorld() == null && !plugin.getServer().getWorlds().isEmpty()) {
            // Assign the default world if the map doesn't have one
            mapView.setWorld(plugin.getServer().getWorlds().get(0));
        }
        
        // This is logged at FINE level, so it appears only when the logger is set to include that
        // level.
        plugin.getLogger().fine("Map " + mapView.getId() + " initialized in world " + 
                (mapView.getWorld() != null ? mapView.getWorld().getName() : "null"));
    }
}
