// Stand-in for the Bukkit API: only what PlayerGuild, its helper package and the stand-ins call.
package org.bukkit;

public interface WorldBorder {
    double getSize();

    void setSize(double newSize);

    void setCenter(double x, double z);

    void setCenter(Location location);
}
