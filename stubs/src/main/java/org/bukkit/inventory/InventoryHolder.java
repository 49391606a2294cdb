// Stand-in for the Bukkit API: only what PlayerGuild, its helper package and the stand-ins call.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
