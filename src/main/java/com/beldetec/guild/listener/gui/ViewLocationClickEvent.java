/*
 * Handles clicks in the PvP location list. It offers paging within 1..pageCount and back to close.
 * For a slot mapped to a location id, a right click deletes that location and redraws the page,
 * and any other click opens the spawn-location inventory for it. The checks, the deletion and the
 * page redraws run in an asynchronous task; closing and opening an inventory are scheduled on the
 * main thread.
 */
package com.beldetec.guild.listener.gui;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.inventory.ViewLocationGui;
import com.beldetec.guild.inventory.ViewSpawnLocationGui;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.inventory.IHandyClickEvent;
import com.beldetec.guild.service.GuildPvpLocationService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

public class ViewLocationClickEvent implements IHandyClickEvent {

    @Override
    public String guiType() {
        return GuiTypeEnum.VIEW_LOCATION.getType();
    }

    @Override
    public void rawSlotClick(HandyInventory handyInventory, InventoryClickEvent event) {
        int rawSlot = event.getRawSlot();

        Integer pageNum = handyInventory.getPageNum();
        Integer pageCount = handyInventory.getPageCount();

        Player player = handyInventory.getPlayer();
        // Maps slots on the shown page to location ids; it is read before the task starts and used
        // after the paging and back checks.
        Map<Integer, Integer> map = handyInventory.getIntMap();
        new BukkitRunnable() {
            @Override
            public void run() {
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.PVP_LOCATION_CONFIG, "previousPage")) {
                    // previous is ignored on page 1; from page 2 it goes to page 1 and refills the
                    // same inventory.
                    if (pageNum > 1) {
                        handyInventory.setPageNum(pageNum - 1);
                        ViewLocationGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }

                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.PVP_LOCATION_CONFIG, "nextPage")) {
                    // next stops at pageCount: on page 3 of 3, 4 > 3, so nothing changes.
                    if ((pageNum + 1) <= pageCount) {
                        handyInventory.setPageNum(pageNum + 1);
                        ViewLocationGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.PVP_LOCATION_CONFIG, "back")) {
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), player::closeInventory);
                    return;
                }

                Integer id = map.get(rawSlot);
                // A slot with no id, such as one without a location, ends the click.
                if (id == null) return;
                // Only ClickType.RIGHT deletes. Left, shift-right and other clicks are different
                // enum values and fall through to opening the location.
                if (ClickType.RIGHT.equals(event.getClick())) {
                    GuildPvpLocationService.getInstance().delById(id);
                    ViewLocationGui.getInstance().setInventoryDate(handyInventory);
                    return;
                }

                // The location id from the map, not the slot, is passed to ViewSpawnLocationGui,
                // and the built inventory is opened on the main thread.
                Inventory inventory = ViewSpawnLocationGui.getInstance().createGui(player, id);
                Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }

}
