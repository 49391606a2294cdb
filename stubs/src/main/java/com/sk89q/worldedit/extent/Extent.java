// Stand-in for WorldEdit 7's extent type (something blocks can be read from or written to).
package com.sk89q.worldedit.extent;

public interface Extent {
}
