// Stand-in for Multiverse-Core 4's world API: the members PlayerGuild calls.
package com.onarandombox.MultiverseCore.api;

import org.bukkit.Difficulty;
import org.bukkit.Location;

public interface MultiverseWorld {
    String getAlias();

    void setAlias(String alias);

    boolean setDifficulty(Difficulty difficulty);

    void setPVPMode(boolean pvp);

    Location getSpawnLocation();
}
