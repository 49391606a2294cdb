/*
 * Lombok data holder for a player's storage, armour, extra-slot and cursor item stacks.
 */
package com.beldetec.guild.param;

import lombok.Data;

import org.bukkit.inventory.ItemStack;

/**
 * Snapshot of a player's inventory.
 */
@Data
public class PlayerItem {

    private ItemStack[] storageContents;

    private ItemStack[] armorContents;

    private ItemStack[] extraContents;

    private ItemStack itemOnCursor;
}
