// Stand-in for WorldBorder's settings: borders kept in memory by world name.
package com.wimbli.WorldBorder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import standin.StandIn;

public final class Config {
    private static final Map<String, BorderData> BORDERS = new ConcurrentHashMap<>();

    private Config() {
    }

    public static void setBorder(String world, int radiusX, int radiusZ, double x, double z, Boolean shapeRound) {
        BORDERS.put(world, new BorderData(x, z, radiusX, radiusZ, shapeRound));
        StandIn.print("[WorldBorder] Border set for world " + world + ": radius " + radiusX + "x" + radiusZ + " at " + x + ", " + z);
    }

    /** The world's border, or null when none is set. */
    public static BorderData Border(String world) {
        return BORDERS.get(world);
    }
}
