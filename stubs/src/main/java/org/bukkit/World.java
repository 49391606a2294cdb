// Stand-in for the Bukkit API: only what PlayerGuild, its helper package and the stand-ins call.
package org.bukkit;

import java.io.File;
import java.util.List;
import java.util.UUID;
import org.bukkit.entity.Player;

public interface World {
    String getName();

    UUID getUID();

    Location getSpawnLocation();

    boolean setSpawnLocation(Location location);

    boolean setSpawnLocation(int x, int y, int z);

    WorldBorder getWorldBorder();

    @Deprecated
    boolean setGameRuleValue(String rule, String value);

    @Deprecated
    String getGameRuleValue(String rule);

    String[] getGameRules();

    boolean isGameRule(String rule);

    Chunk getChunkAt(Location location);

    Chunk getChunkAt(int x, int z);

    List<Player> getPlayers();

    Environment getEnvironment();

    WorldType getWorldType();

    long getSeed();

    boolean canGenerateStructures();

    Difficulty getDifficulty();

    void setDifficulty(Difficulty difficulty);

    boolean getPVP();

    void setPVP(boolean pvp);

    File getWorldFolder();

    enum Environment {
        NORMAL(0), NETHER(-1), THE_END(1), CUSTOM(-999);

        private final int id;

        Environment(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
