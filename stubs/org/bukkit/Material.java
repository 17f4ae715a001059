// Stand-in for Bukkit's Material: the item types that LagX and the stand-in server use.
package org.bukkit;

public enum Material {
    AIR, MAP, FILLED_MAP
}
