// Stand-in for WorldEdit 7's format lookup.
package com.sk89q.worldedit.extent.clipboard.io;

import java.io.File;

public final class ClipboardFormats {
    private ClipboardFormats() {
    }

    /** The format for the file's extension, or null when none knows it. */
    public static ClipboardFormat findByFile(File file) {
        for (BuiltInClipboardFormat format : BuiltInClipboardFormat.values()) {
            if (format.isFormat(file)) {
                return format;
            }
        }
        return null;
    }
}
