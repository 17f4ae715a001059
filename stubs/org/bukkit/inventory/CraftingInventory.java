// Stand-in for Bukkit's CraftingInventory: the grid and its result.
package org.bukkit.inventory;

public class CraftingInventory {
    private final ItemStack[] matrix;
    private ItemStack result;

    /**
     * The result is as given; no recipe lookup happens.
     */
    public CraftingInventory(ItemStack[] matrix, ItemStack result) {
        this.matrix = matrix;
        this.result = result;
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack item) {
        result = item;
    }

    public ItemStack[] getMatrix() {
        return matrix;
    }
}
