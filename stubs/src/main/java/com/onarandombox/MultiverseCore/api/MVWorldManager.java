// Stand-in for Multiverse-Core 4's world manager API: the members PlayerGuild calls.
package com.onarandombox.MultiverseCore.api;

import org.bukkit.World;
import org.bukkit.WorldType;

public interface MVWorldManager {
    boolean addWorld(String name, World.Environment env, String seedString, WorldType type, Boolean generateStructures, String generator);

    /** By name, else by alias; null when unknown. */
    MultiverseWorld getMVWorld(String name);
}
