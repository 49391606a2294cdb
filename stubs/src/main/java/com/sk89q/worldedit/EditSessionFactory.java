// Stand-in for WorldEdit 7's edit session factory.
package com.sk89q.worldedit;

import com.sk89q.worldedit.world.World;

@Deprecated
public class EditSessionFactory {
    public EditSession getEditSession(World world, int maxBlocks) {
        return new EditSession(world);
    }
}
