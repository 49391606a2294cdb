/*
 * Handles clicks in the guild notice menu. Click data is captured first, then an asynchronous task
 * checks back, previous page, next page and notice slots from NOTICE_CONFIG in that order. A click
 * on a notice slot deletes that notice through GuildNoticeService and redraws the current page via
 * ViewNoticeGui.
 */
package com.beldetec.guild.listener.gui;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.inventory.ViewNoticeGui;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.inventory.IHandyClickEvent;
import com.beldetec.guild.service.GuildNoticeService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * @description 公会公告点击事件
 */
public class ViewNoticeClickEvent implements IHandyClickEvent {
    @Override
    public String guiType() {
        return GuiTypeEnum.VIEW_NOTICE.getType();
    }

    @Override
    public void rawSlotClick(HandyInventory handyInventory, InventoryClickEvent event) {
        // These values are captured before scheduling, so the task sees the page state as it was
        // at the click.
        int rawSlot = event.getRawSlot();
        Integer pageNum = handyInventory.getPageNum();
        Integer pageCount = handyInventory.getPageCount();
        Player player = handyInventory.getPlayer();
        Map<Integer, Integer> map = handyInventory.getIntMap();
        // 异步操作
        new BukkitRunnable() {
            @Override
            public void run() {
                // 关闭菜单
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.NOTICE_CONFIG, "back")) {
                    // Only the close is moved to the main thread, and everything else in this
                    // runnable stays on the asynchronous thread.
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), player::closeInventory);
                    return;
                }
                // 上一页
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.NOTICE_CONFIG, "previousPage")) {
                    if (pageNum > 1) {
                        handyInventory.setPageNum(pageNum - 1);
                        ViewNoticeGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }
                // 下一页
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.NOTICE_CONFIG, "nextPage")) {
                    // The next page is taken only while it does not pass pageCount, so page 2 of 2
                    // stays put.
                    if ((pageNum + 1) <= pageCount) {
                        handyInventory.setPageNum(pageNum + 1);
                        ViewNoticeGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }

                // The map holds the id of the notice shown in each slot, and unmapped slots give
                // null and are ignored.
                Integer id = map.get(rawSlot);
                if (id != null) {
                    GuildNoticeService.getInstance().delById(id);
                    ViewNoticeGui.getInstance().setInventoryDate(handyInventory);
                }
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());

    }
}
