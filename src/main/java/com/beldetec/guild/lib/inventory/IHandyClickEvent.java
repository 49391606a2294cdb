/*
 * One per GUI kind; rawSlotClick gets the holder to read paging and slot maps from.
 */
package com.beldetec.guild.lib.inventory;

import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * GUI 点击：guiType() 与 HandyInventory.getGuiType() 相同时调用
 */
public interface IHandyClickEvent {

    String guiType();

    void rawSlotClick(HandyInventory handyInventory, InventoryClickEvent event);
}
