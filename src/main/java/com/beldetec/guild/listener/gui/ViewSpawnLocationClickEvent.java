/*
 * Handles clicks in the guild respawn point menu, whose slot keys come from PVP_LOCATION_CONFIG.
 * Back opens the location menu instead of closing. Click data is captured before an asynchronous
 * task handles back, previous page, next page and point slots in that order. Selecting a mapped
 * point deletes it through GuildSpawnPvpLocationService and redraws the current page with
 * ViewSpawnLocationGui.
 */
package com.beldetec.guild.listener.gui;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.inventory.ViewLocationGui;
import com.beldetec.guild.inventory.ViewSpawnLocationGui;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.inventory.IHandyClickEvent;
import com.beldetec.guild.service.GuildSpawnPvpLocationService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * @description 公会复活点点击事件
 */
public class ViewSpawnLocationClickEvent implements IHandyClickEvent {
    @Override
    public String guiType() {
        return GuiTypeEnum.VIEW_SPAWN_LOCATION.getType();
    }

    @Override
    public void rawSlotClick(HandyInventory handyInventory, InventoryClickEvent event) {
        int rawSlot = event.getRawSlot();
        Integer pageNum = handyInventory.getPageNum();
        Integer pageCount = handyInventory.getPageCount();
        Player player = handyInventory.getPlayer();
        Map<Integer, Integer> map = handyInventory.getIntMap();
        // 异步操作
        new BukkitRunnable() {
            @Override
            public void run() {
                // 返回位置菜单
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.PVP_LOCATION_CONFIG, "back")) {
                    // The location menu is built on the asynchronous thread, and only
                    // openInventory is scheduled onto the main thread.
                    Inventory inventory = ViewLocationGui.getInstance().createGui(player);
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }
                // 上一页
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.PVP_LOCATION_CONFIG, "previousPage")) {
                    // Page numbering starts at 1, so on the first page this click is ignored.
                    if (pageNum > 1) {
                        handyInventory.setPageNum(pageNum - 1);
                        ViewSpawnLocationGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }
                // 下一页
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.PVP_LOCATION_CONFIG, "nextPage")) {
                    // The page moves forward only while the new page stays within pageCount, so
                    // page 4 of 4 is unchanged.
                    if ((pageNum + 1) <= pageCount) {
                        handyInventory.setPageNum(pageNum + 1);
                        ViewSpawnLocationGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }

                Integer id = map.get(rawSlot);
                // Slots without an id, such as empty ones, end the task here with no deletion.
                if (id == null) {
                    return;
                }
                GuildSpawnPvpLocationService.getInstance().delById(id);
                // The same page is redrawn after the delete, so the removed point disappears from
                // view.
                ViewSpawnLocationGui.getInstance().setInventoryDate(handyInventory);
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());

    }

}
