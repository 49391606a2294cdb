// Stand-in for WorldEdit 7's clipboard type.
package com.sk89q.worldedit.extent.clipboard;

import com.sk89q.worldedit.extent.Extent;

public interface Clipboard extends Extent {
}
