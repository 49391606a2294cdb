// Stand-in for the Bukkit API: only what PlayerGuild, its helper package and the stand-ins call.
package org.bukkit;

public interface Chunk {
    boolean isLoaded();

    boolean load();

    boolean load(boolean generate);
}
