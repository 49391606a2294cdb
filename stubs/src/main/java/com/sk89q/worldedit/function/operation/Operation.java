// Stand-in for WorldEdit 7's operation: resume runs one step and returns the next, or null when done.
package com.sk89q.worldedit.function.operation;

import com.sk89q.worldedit.WorldEditException;

public interface Operation {
    Operation resume() throws WorldEditException;
}
