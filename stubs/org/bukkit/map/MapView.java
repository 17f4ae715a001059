// Stand-in for Bukkit's MapView.
package org.bukkit.map;

import org.bukkit.World;

public class MapView {
    private final int id;
    private World world;
    private boolean locked;

    public MapView(int id, World world) {
        this.id = id;
        this.world = world;
    }

    public int getId() {
        return id;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }
}
