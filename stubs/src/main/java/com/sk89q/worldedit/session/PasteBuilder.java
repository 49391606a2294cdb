// Stand-in for WorldEdit 7's paste builder: the built operation prints what it would paste and changes no block.
package com.sk89q.worldedit.session;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.extent.clipboard.BlockArrayClipboard;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.function.operation.Operation;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;
import standin.StandIn;

public class PasteBuilder {
    private final Clipboard clipboard;
    private final Extent targetExtent;
    private BlockVector3 to = BlockVector3.at(0, 0, 0);
    private boolean ignoreAirBlocks;

    PasteBuilder(ClipboardHolder holder, Extent targetExtent) {
        // Only the clipboard is taken from the holder; WorldEdit's builder also applies the
        // holder's transform.
        this.clipboard = holder.getClipboard();
        this.targetExtent = targetExtent;
    }

    public PasteBuilder to(BlockVector3 to) {
        this.to = to;
        return this;
    }

    public PasteBuilder ignoreAirBlocks(boolean ignoreAirBlocks) {
        this.ignoreAirBlocks = ignoreAirBlocks;
        return this;
    }

    public Operation build() {
        final BlockVector3 at = to;
        final boolean skipAir = ignoreAirBlocks;
        return () -> {
            World world = targetExtent instanceof EditSession ? ((EditSession) targetExtent).getWorld()
                    : targetExtent instanceof World ? (World) targetExtent : null;
            String size = clipboard instanceof BlockArrayClipboard ? ((BlockArrayClipboard) clipboard).getByteSize() + " bytes" : "unknown size";
            StandIn.print("WorldEdit stand-in pasted the clipboard (" + size + ") at " + at.getX() + "," + at.getY() + "," + at.getZ()
                    + " in world " + (world == null ? "?" : world.getName()) + (skipAir ? ", air skipped" : "") + "; no block changed");
            return null;
        };
    }
}
