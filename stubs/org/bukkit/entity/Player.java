// Stand-in for Bukkit's Player: an op has every permission, others those given.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {
    public final Set<String> permissions = new HashSet<>();
    public boolean op;
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();

    public Player(String name) {
        super("[" + name + "] ");
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Ops pass every check here; in Bukkit, permission defaults decide what ops get.
     */
    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }
}
