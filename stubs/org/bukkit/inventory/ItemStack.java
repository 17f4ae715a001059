// Stand-in for Bukkit's ItemStack: a filled map carries a MapMeta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.MapMeta;

public class ItemStack {
    private final Material type;
    private MapMeta meta;

    public ItemStack(Material type) {
        this.type = type;
        meta = type == Material.FILLED_MAP ? new MapMeta() : null;
    }

    public Material getType() {
        return type;
    }

    /**
     * Returns the live meta, not a copy as Bukkit does.
     */
    public MapMeta getItemMeta() {
        return meta;
    }

    public void setItemMeta(MapMeta itemMeta) {
        meta = itemMeta;
    }
}
