// Stand-in for WorldEdit 7's entry point: the edit session factory.
package com.sk89q.worldedit;

public final class WorldEdit {
    private static final WorldEdit INSTANCE = new WorldEdit();
    private final EditSessionFactory editSessionFactory = new EditSessionFactory();

    private WorldEdit() {
    }

    public static WorldEdit getInstance() {
        return INSTANCE;
    }

    @Deprecated
    public EditSessionFactory getEditSessionFactory() {
        return editSessionFactory;
    }
}
