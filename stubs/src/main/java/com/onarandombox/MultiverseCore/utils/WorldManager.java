// Stand-in for Multiverse-Core 4's world manager: creates worlds in the server and keeps those it manages.
package com.onarandombox.MultiverseCore.utils;

import com.onarandombox.MultiverseCore.MVWorld;
import com.onarandombox.MultiverseCore.api.MVWorldManager;
import com.onarandombox.MultiverseCore.api.MultiverseWorld;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;

public class WorldManager implements MVWorldManager {
    private final Map<String, MVWorld> worlds = new ConcurrentHashMap<>();

    @Override
    public boolean addWorld(String name, World.Environment env, String seedString, WorldType type, Boolean generateStructures, String generator) {
        if (name == null || worlds.containsKey(name)) {
            return false;
        }
        WorldCreator creator = WorldCreator.name(name);
        if (env != null) {
            creator.environment(env);
        }
        if (seedString != null && !seedString.isEmpty()) {
            try {
                creator.seed(Long.parseLong(seedString));
            } catch (NumberFormatException e) {
                creator.seed(seedString.hashCode());
            }
        }
        if (type != null) {
            creator.type(type);
        }
        if (generateStructures != null) {
            creator.generateStructures(generateStructures);
        }
        if (generator != null) {
            creator.generator(generator);
        }
        World world = Bukkit.createWorld(creator);
        if (world == null) {
            return false;
        }
        worlds.put(name, new MVWorld(world));
        return true;
    }

    @Override
    public MultiverseWorld getMVWorld(String name) {
        if (name == null) {
            return null;
        }
        MVWorld world = worlds.get(name);
        if (world != null) {
            return world;
        }
        for (MVWorld each : worlds.values()) {
            if (name.equalsIgnoreCase(each.getAlias())) {
                return each;
            }
        }
        return null;
    }

    /** Forgets a world; MultiverseCore.deleteWorld calls it. */
    public MVWorld removeWorld(String name) {
        return worlds.remove(name);
    }
}
