/*
 * Holds protected map IDs with their owners and three auto-protection settings in one Properties
 * object, which is mirrored to mapart.properties in the plug-in's data folder. The constructor
 * loads that file if it exists, fills in defaults (off, 5-minute interval, locked maps only),
 * writes it back and starts a repeating scan; each setter then rewrites the whole file at once. A
 * scan walks online players' inventories and records each unprotected filled map that is locked,
 * or any filled map when protect-all-maps is true, under the first carrier found. setScanInterval
 * reschedules the timer, and LagX.onDisable cancels it through stopScan.
 */
package com.lorvatro.lagx.utils;

import com.lorvatro.lagx.main.LagX;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.map.MapView;
import org.bukkit.scheduler.BukkitTask;

/**
 * Keeps the protected maps (map ID to owner) and the auto-protection settings
 * in mapart.properties in the data folder, and runs the auto-protection scan
 */
public class MapArtManager {
    /**
     * Prefix of per-map keys: map ID 7 is stored as "map.7", with the owner's name as its value.
     */
    private static final String MAP = "map.";
    private static final String AUTO = "auto-protection";
    private static final String INTERVAL = "scan-interval";
    private static final String ALL_MAPS = "protect-all-maps";
    
    private final LagX plugin;
    private final File file;
    private final Properties properties = new Properties();
    private BukkitTask scanTask;
    
    public MapArtManager(LagX plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "mapart.properties");
        if (file.exists()) {
            try (Reader reader = new FileReader(file)) {
                properties.load(reader);
            } catch (IOException e) {
                plugin.getLogger().warning("Could not load " + file + ": " + e);
            }
        }
        // putIfAbsent keeps loaded values and adds defaults only for missing keys, or for all keys
        // when the file was absent or failed to load.
        properties.putIfAbsent(AUTO, "false");
        properties.putIfAbsent(INTERVAL, "5");
        properties.putIfAbsent(ALL_MAPS, "false");
        // Writing back at once creates the file, defaults included, on first start.
        save();
        // Must follow the defaults, since getScanInterval parses the interval entry.
        scheduleScan();
    }
    
    /**
     * While auto-protection is on, protects the locked (or all) filled maps that online players carry
     */
    public void scanMaps() {
        // The timer keeps firing while auto-protection is off and each run returns here, so
        // turning it on needs no reschedule.
        if (!isAutoProtectionEnabled()) {
            return;
        }
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            for (ItemStack item : player.getInventory().getContents()) {
                // getContents may hold null for empty slots; those and non-map items are skipped.
                if (item == null || item.getType() != Material.FILLED_MAP) {
                    continue;
                }
                MapMeta meta = (MapMeta) item.getItemMeta();
                if (meta == null || !meta.hasMapView()) {
                    continue;
                }
                MapView view = meta.getMapView();
                // The isMapProtected check keeps the first recorded owner: a map already protected
                // is never reassigned, and within one scan a second carrier of the same map is
                // skipped.
                if ((view.isLocked() || isProtectingAllMaps()) && !isMapProtected(view.getId())) {
                    protectMap(view.getId(), player.getName());
                    plugin.getLogger().info("Auto-protected map ID " + view.getId() + " for " + player.getName());
                }
            }
        }
    }
    
    private void scheduleScan() {
        // Cancels any earlier task, so a changed interval never leaves two timers running.
        stopScan();
        // Minutes to ticks at 20 ticks per second: the default 5 gives 5 × 60 × 20 = 6000 ticks,
        // used for both the first delay and the period.
        long ticks = getScanInterval() * 60L * 20L;
        scanTask = plugin.getServer().getScheduler().runTaskTimer(plugin, this::scanMaps, ticks, ticks);
    }
    
    public void stopScan() {
        if (scanTask != null) {
            scanTask.cancel();
        }
    }
    
    /**
     * Overwrites any owner already stored for this ID.
     */
    public void protectMap(int mapId, String owner) {
        set(MAP + mapId, owner);
    }
    
    public void unprotectMap(int mapId) {
        // Removing an ID that is not protected still rewrites the file.
        properties.remove(MAP + mapId);
        save();
    }
    
    public boolean isMapProtected(int mapId) {
        return properties.containsKey(MAP + mapId);
    }
    
    /**
     * Null when the map is not protected.
     */
    public String getMapOwner(int mapId) {
        return properties.getProperty(MAP + mapId);
    }
    
    /**
     * TreeMap sorts by numeric ID, so map 10 comes after map 3, not before it as in string order
     * of the keys.
     */
    public Map<Integer, String> getProtectedMaps() {
        Map<Integer, String> maps = new TreeMap<>();
        for (String key : properties.stringPropertyNames()) {
            if (key.startsWith(MAP)) {
                maps.put(Integer.parseInt(key.substring(MAP.length())), properties.getProperty(key));
            }
        }
        return maps;
    }
    
    public Set<Integer> getProtectedMapIds() {
        // Key view of a freshly built map, so it does not follow later changes.
        return getProtectedMaps().keySet();
    }
    
    public boolean isAutoProtectionEnabled() {
        // parseBoolean gives true only for "true" in any case; any other text reads as off.
        return Boolean.parseBoolean(properties.getProperty(AUTO));
    }
    
    public void setAutoProtectionEnabled(boolean enabled) {
        set(AUTO, String.valueOf(enabled));
    }
    
    public int getScanInterval() {
        // A stored value that is not an integer, such as a hand-edited "ten", makes this throw
        // NumberFormatException.
        return Integer.parseInt(properties.getProperty(INTERVAL));
    }
    
    /**
     * No bound is checked here; the value is saved before the scan is rescheduled with it.
     */
    public void setScanInterval(int minutes) {
        set(INTERVAL, String.valueOf(minutes));
        // Makes the new period apply at once: 10 minutes gives 12000 ticks.
        scheduleScan();
    }
    
    public boolean isProtectingAllMaps() {
        return Boolean.parseBoolean(properties.getProperty(ALL_MAPS));
    }
    
    private void set(String key, String value) {
        properties.setProperty(key, value);
        save();
    }
    
    private void save() {
        file.getParentFile().mkdirs();
        // Rewrites the whole file from memory each time; a failed write is only logged, so memory
        // and file can differ until the next save.
        try (Writer writer = new FileWriter(file)) {
            properties.store(writer, "LagX map art protection");
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save " + file + ": " + e);
        }
    }
}
