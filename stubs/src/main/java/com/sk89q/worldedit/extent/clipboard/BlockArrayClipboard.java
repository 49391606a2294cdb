// Stand-in for WorldEdit 7's clipboard: holds the schematic file's bytes, not decoded into blocks.
package com.sk89q.worldedit.extent.clipboard;

public class BlockArrayClipboard implements Clipboard {
    private final byte[] data;

    public BlockArrayClipboard(byte[] data) {
        this.data = data;
    }

    /** The size of the schematic read, in bytes. */
    public int getByteSize() {
        return data.length;
    }
}
