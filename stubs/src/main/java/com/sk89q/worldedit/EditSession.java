// Stand-in for WorldEdit 7's edit session: names the world a paste goes to; it changes no block.
package com.sk89q.worldedit;

import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.world.World;

public class EditSession implements Extent, AutoCloseable {
    private final World world;

    public EditSession(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    @Override
    public void close() {
    }
}
