// Stand-in for WorldEdit 7's checked exception.
package com.sk89q.worldedit;

public abstract class WorldEditException extends Exception {
}
