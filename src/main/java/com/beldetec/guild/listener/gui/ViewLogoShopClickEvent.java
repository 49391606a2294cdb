/*
 * Handles clicks in the guild logo shop menu. The clicked slot and the inventory's page number,
 * page count and slot-to-id map are read on the calling thread. An asynchronous Bukkit task then
 * tests back, previous, next and item slots in that order, returning after the first match. Paging
 * and removal update the shared HandyInventory and have ViewLogoShopGui refill it.
 */
package com.beldetec.guild.listener.gui;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.inventory.ViewLogoShopGui;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.inventory.IHandyClickEvent;
import com.beldetec.guild.service.GuildLogoService;
import com.beldetec.guild.service.GuildLogoShopService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * @description 公会图标市场点击实现类
 */
public class ViewLogoShopClickEvent implements IHandyClickEvent {
    @Override
    public String guiType() {
        return GuiTypeEnum.VIEW_LOGO_SHOP.getType();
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
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.LOGO_SHOP_CONFIG, "back")) {
                    // The runnable is asynchronous, so closing the inventory is scheduled back
                    // onto the main server thread.
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), player::closeInventory);
                    return;
                }
                // 上一页
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.LOGO_SHOP_CONFIG, "previousPage")) {
                    // Page 1 is the floor: on page 1 nothing changes and no redraw happens.
                    if (pageNum > 1) {
                        handyInventory.setPageNum(pageNum - 1);
                        ViewLogoShopGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }
                // 下一页
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.LOGO_SHOP_CONFIG, "nextPage")) {
                    // With 3 pages, a click on page 3 finds 4 > 3 and is ignored.
                    if ((pageNum + 1) <= pageCount) {
                        handyInventory.setPageNum(pageNum + 1);
                        ViewLogoShopGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }
                // A slot with no id entry yields null and the click does nothing.
                Integer id = map.get(rawSlot);
                if (id != null) {
                    // 上架的商品总表
                    GuildLogoShopService.getInstance().delById(id);
                    // 公会自己上架的商品表
                    GuildLogoService.getInstance().delByLogoId(id);
                    // Both delete calls run before the redraw, so the refreshed page no longer
                    // lists the logo.
                    ViewLogoShopGui.getInstance().setInventoryDate(handyInventory);
                }
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());

    }
}
