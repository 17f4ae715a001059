// Stand-in for Bukkit's MapMeta: the map that a filled map item shows.
package org.bukkit.inventory.meta;

import org.bukkit.map.MapView;

public class MapMeta {
    private MapView view;

    public boolean hasMapView() {
        return view != null;
    }

    public MapView getMapView() {
        return view;
    }

    public void setMapView(MapView map) {
        view = map;
    }
}
