// Stand-in for the Bukkit API: only what PlayerGuild, its helper package and the stand-ins call.
package org.bukkit.inventory.meta;


public interface SkullMeta extends ItemMeta {
    @Deprecated
    boolean setOwner(String owner);

    @Override
    SkullMeta clone();
}
