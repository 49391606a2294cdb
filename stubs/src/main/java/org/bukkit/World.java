// Stand-in for the Bukkit API: only what PlayerGuild, its helper package and the stand-ins call.
package org.bukkit;

import java.io.File;

public interface World {
    String getName();

    Location getSpawnLocation();

    WorldBorder getWorldBorder();

    @Deprecated
    boolean setGameRuleValue(String rule, String value);

    @Deprecated
    String getGameRuleValue(String rule);

    Chunk getChunkAt(Location location);

    Chunk getChunkAt(int x, int z);

    void setDifficulty(Difficulty difficulty);

    void setPVP(boolean pvp);

    File getWorldFolder();

    enum Environment {
        NORMAL(0), NETHER(-1), THE_END(1), CUSTOM(-999);

        private final int id;

        Environment(int id) {
            this.id = id;
        }
    }
}
