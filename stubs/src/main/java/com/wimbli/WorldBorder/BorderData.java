// Stand-in for WorldBorder: one world's border (radii and centre).
package com.wimbli.WorldBorder;

/**
 * Stores the values but has no getters, unlike WorldBorder's class.
 */
public class BorderData {
    private final int radiusX;
    private final int radiusZ;
    private final double x;
    private final double z;
    private final Boolean shapeRound;

    public BorderData(double x, double z, int radiusX, int radiusZ, Boolean shapeRound) {
        this.x = x;
        this.z = z;
        this.radiusX = radiusX;
        this.radiusZ = radiusZ;
        this.shapeRound = shapeRound;
    }
}
