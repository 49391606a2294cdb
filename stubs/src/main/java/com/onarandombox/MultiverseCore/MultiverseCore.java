// Stand-in for the Multiverse-Core 4 plug-in: its world manager and deleteWorld.
package com.onarandombox.MultiverseCore;

import com.onarandombox.MultiverseCore.api.MVWorldManager;
import com.onarandombox.MultiverseCore.utils.WorldManager;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class MultiverseCore extends JavaPlugin {
    private final WorldManager worldManager = new WorldManager();

    public MVWorldManager getMVWorldManager() {
        return worldManager;
    }

    /** Unloads the world, deletes its folder and forgets it; false when it is unknown or will not unload. */
    public boolean deleteWorld(String name) {
        World world = Bukkit.getWorld(name);
        if (world == null) {
            return worldManager.removeWorld(name) != null;
        }
        File folder = world.getWorldFolder();
        if (!Bukkit.unloadWorld(world, false)) {
            return false;
        }
        worldManager.removeWorld(name);
        if (folder != null && folder.exists()) {
            try (Stream<Path> walk = Files.walk(folder.toPath())) {
                List<Path> paths = walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
                for (Path path : paths) {
                    Files.delete(path);
                }
            } catch (IOException e) {
                getLogger().warning("Could not delete the folder of world " + name + ": " + e);
                return false;
            }
        }
        return true;
    }
}
