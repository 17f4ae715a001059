// Stand-in for Bukkit's Server and for a Minecraft server that loads LagX: one world, the online players,
// the maps by id, and the console lines of ../shared/JOBS.md (main, handle).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.server.MapInitializeEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.map.MapView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final List<World> worlds = List.of(new World("world"));
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<MapView> maps = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler(this);
    private final Set<?> commands;
    public final CommandSender console = new CommandSender("");
    public final JavaPlugin plugin;

    public Server(File folder) throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        commands = ((Map<?, ?>) description.get("commands")).keySet();
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        String name = (String) description.get("name");
        plugin.init(this, new File(folder, "plugins/" + name), name);
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null && !line.trim().equals("stop"); ) {
            String output = server.handle(line);
            if (output != null) {
                System.out.println(output);
            }
        }
        server.stop();
    }

    public synchronized void stop() {
        plugin.onDisable();
    }

    /** Runs a console line; returns what it prints besides messages, or null. */
    public synchronized String handle(String line) throws ReflectiveOperationException {
        String[] words = line.trim().split("\\s+", 3);
        if (words[0].equals("cmd") && words[1].equals("console")) {
            dispatchCommand(console, words[2]);
            return null;
        }
        Player player = getPlayer(words[1]);
        ItemStack held = player.getInventory().getItemInMainHand();
        switch (words[0]) {
            case "join":
                player.op |= words.length > 2 && words[2].equals("op");
                return null;
            case "perm":
                player.permissions.add(words[2]);
                return null;
            case "cmd":
                dispatchCommand(player, words[2]);
                return null;
            case "map":
                MapView map = words.length > 2 ? maps.get(Integer.parseInt(words[2])) : createMap(null);
                ItemStack item = new ItemStack(Material.FILLED_MAP);
                item.getItemMeta().setMapView(map);
                player.getInventory().items.add(item);
                return words[1] + " holds map " + map.getId() + " in world " + (map.getWorld() == null ? "none" : map.getWorld().getName());
            case "use":
                PlayerInteractEvent use = new PlayerInteractEvent(player, held);
                pluginManager.callEvent(use);
                return use.isCancelled() ? "use cancelled" : "use allowed";
            case "craft":
                CraftingInventory grid = new CraftingInventory(new ItemStack[] {held, new ItemStack(Material.MAP)}, new ItemStack(Material.FILLED_MAP));
                pluginManager.callEvent(new PrepareItemCraftEvent(grid, new InventoryView(player)));
                ItemStack result = grid.getResult();
                return result == null ? "craft gives nothing"
                        : "craft gives map " + (result.getItemMeta().hasMapView() ? result.getItemMeta().getMapView().getId() : "none");
            default:
                return null;
        }
    }

    /**
     * Makes a player for any unknown name; Bukkit's getPlayer returns null when no such player is
     * online.
     */
    public Player getPlayer(String name) {
        return players.computeIfAbsent(name, Player::new);
    }

    public MapView createMap(World world) throws ReflectiveOperationException {
        MapView map = new MapView(maps.size(), world);
        maps.add(map);
        pluginManager.callEvent(new MapInitializeEvent(map));
        return map;
    }

    /**
     * Unknown commands do nothing, and onCommand's result is dropped, while Bukkit shows the
     * command's usage when onCommand returns false.
     */
    public void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        if (commands.contains(words[0])) {
            plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }
}
