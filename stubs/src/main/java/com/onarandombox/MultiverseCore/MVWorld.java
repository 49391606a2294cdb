// Stand-in for Multiverse-Core 4: a world it manages, backed by the server's Bukkit world.
package com.onarandombox.MultiverseCore;

import com.onarandombox.MultiverseCore.api.MultiverseWorld;
import org.bukkit.Difficulty;
import org.bukkit.Location;
import org.bukkit.World;

public class MVWorld implements MultiverseWorld {
    private final World world;
    private volatile String alias = "";

    public MVWorld(World world) {
        this.world = world;
    }

    /**
     * No alias set gives an empty string here; Multiverse-Core 4 returns the world name instead.
     */
    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public void setAlias(String alias) {
        this.alias = alias == null ? "" : alias;
    }

    @Override
    public boolean setDifficulty(Difficulty difficulty) {
        if (difficulty == null) {
            return false;
        }
        world.setDifficulty(difficulty);
        return true;
    }

    @Override
    public void setPVPMode(boolean pvp) {
        world.setPVP(pvp);
    }

    @Override
    public Location getSpawnLocation() {
        return world.getSpawnLocation();
    }
}
