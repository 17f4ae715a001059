// Stand-in for Bukkit's MapInitializeEvent: a new map was made.
package org.bukkit.event.server;

import org.bukkit.map.MapView;

public class MapInitializeEvent {
    private final MapView map;

    public MapInitializeEvent(MapView map) {
        this.map = map;
    }

    public MapView getMap() {
        return map;
    }
}
