/*
 * Handles clicks in the equipment view. The previous and next page slots move within 1..pageCount,
 * and back closes the inventory. Any other slot found in the inventory's slot-to-id map deletes
 * that equipment record by id and redraws the page. The page values and the map are read before
 * the asynchronous task starts; the page change, the deletion and the redraw run inside that task,
 * and only the close is scheduled on the main thread.
 */
package com.beldetec.guild.listener.gui;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.inventory.ViewEquipmentGui;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.inventory.IHandyClickEvent;
import com.beldetec.guild.service.GuildEquipmentService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class ViewEquipmentClickEvent implements IHandyClickEvent {

    @Override
    public String guiType() {
        return GuiTypeEnum.GUILD_EQUIPMENT.getType();
    }

    @Override
    public void rawSlotClick(HandyInventory handyInventory, InventoryClickEvent event) {
        int rawSlot = event.getRawSlot();

        Integer pageNum = handyInventory.getPageNum();
        Integer pageCount = handyInventory.getPageCount();

        Player player = handyInventory.getPlayer();
        // Maps item slots on the current page to equipment ids; a slot with no entry is ignored
        // further down.
        Map<Integer, Integer> map = handyInventory.getIntMap();
        new BukkitRunnable() {
            @Override
            public void run() {
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.EQUIPMENT_CONFIG, "previousPage")) {
                    // Page 1 is the lowest page, so previous is ignored there.
                    if (pageNum > 1) {
                        handyInventory.setPageNum(pageNum - 1);
                        ViewEquipmentGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.EQUIPMENT_CONFIG, "nextPage")) {
                    // On page 2 of 2, 3 > 2, so next does nothing.
                    if ((pageNum + 1) <= pageCount) {
                        handyInventory.setPageNum(pageNum + 1);
                        ViewEquipmentGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }

                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.EQUIPMENT_CONFIG, "back")) {
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), player::closeInventory);
                    return;
                }

                // Any mapped slot deletes on any click type; there is no confirmation step.
                Integer id = map.get(rawSlot);
                if (id == null) return;

                GuildEquipmentService.getInstance().delById(id);
                // The same inventory is refilled after the delete, keeping its current page
                // number, so the removed item drops out of view.
                ViewEquipmentGui.getInstance().setInventoryDate(handyInventory);
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }

}
