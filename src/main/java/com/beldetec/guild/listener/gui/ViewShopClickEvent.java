/*
 * Handles clicks in the guild market menu. Click data is read up front, and an asynchronous Bukkit
 * task then resolves the slot against SHOP_CONFIG. Back closes the menu on the main thread, and
 * previous and next move the page within 1 to pageCount. A slot mapped to an item id removes that
 * listing through GuildShopService and redraws the page with ViewShopGui.
 */
package com.beldetec.guild.listener.gui;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.inventory.ViewShopGui;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.inventory.IHandyClickEvent;
import com.beldetec.guild.service.GuildShopService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * @description 公会市场点击实现类
 */
public class ViewShopClickEvent implements IHandyClickEvent {
    @Override
    public String guiType() {
        return GuiTypeEnum.VIEW_SHOP.getType();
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
                // 关闭菜单
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SHOP_CONFIG, "back")) {
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), player::closeInventory);
                    return;
                }
                // 上一页
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SHOP_CONFIG, "previousPage")) {
                    // Clicking previous on page 1 neither changes the page nor redraws.
                    if (pageNum > 1) {
                        handyInventory.setPageNum(pageNum - 1);
                        ViewShopGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }
                // 下一页
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SHOP_CONFIG, "nextPage")) {
                    // For page 2 of 5 the page becomes 3 and the GUI is refilled.
                    if ((pageNum + 1) <= pageCount) {
                        handyInventory.setPageNum(pageNum + 1);
                        ViewShopGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }
                // 下架逻辑
                Integer id = map.get(rawSlot);
                // No id means the click was not on a listing, and the task ends without a change.
                if (id != null) {

                    GuildShopService.getInstance().delById(id);
                    // The redraw comes after the delete so the page reflects the removal, and the
                    // page number is left as it is.
                    ViewShopGui.getInstance().setInventoryDate(handyInventory);
                }
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());

    }
}
