// Stand-in for Bukkit's PlayerInventory: the last item taken is in the main hand.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;

public class PlayerInventory {
    public final List<ItemStack> items = new ArrayList<>();

    public ItemStack getItemInMainHand() {
        return items.isEmpty() ? new ItemStack(Material.AIR) : items.get(items.size() - 1);
    }

    public ItemStack[] getContents() {
        return items.toArray(new ItemStack[0]);
    }
}
