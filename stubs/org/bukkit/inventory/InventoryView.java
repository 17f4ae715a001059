// Stand-in for Bukkit's InventoryView: the player who has the inventory open.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public class InventoryView {
    private final Player player;

    public InventoryView(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
