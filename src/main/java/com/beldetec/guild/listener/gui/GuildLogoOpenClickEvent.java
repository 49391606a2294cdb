/*
 * Handles clicks in the paged screen of logos a guild already owns, setting the chosen logo as the
 * one in use. Work runs in an asynchronous Bukkit task, and only the back button's new screen is
 * opened on the main thread. A click on a logo slot looks up the owned-logo record for that slot.
 * If the record exists and is not already in use, the guild's use flags are reset and set on the
 * chosen record, the guild info is given the record's logo id and name, and the page is redrawn.
 */
package com.beldetec.guild.listener.gui;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.enter.GuildLogo;
import com.beldetec.guild.inventory.GuildLogoOpenGui;
import com.beldetec.guild.inventory.GuildSettingGui;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.inventory.IHandyClickEvent;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildLogoService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * 公会logo应用点击事件
 */
public class GuildLogoOpenClickEvent implements IHandyClickEvent {

    /**
     * Registers this handler for clicks in screens of the logo-activation type.
     */
    @Override
    public String guiType() {
        return GuiTypeEnum.GUILD_LOGO_OPEN.getType();
    }

    @Override
    public void rawSlotClick(final HandyInventory handyInventory, final InventoryClickEvent event) {
        final int rawSlot = event.getRawSlot();
        final Integer pageNum = handyInventory.getPageNum();
        final Integer pageCount = handyInventory.getPageCount();
        final Player player = handyInventory.getPlayer();
        // The integer map links each slot index to the id of the owned-logo record shown in that
        // slot.
        final Map<Integer, Integer> map = handyInventory.getIntMap();
        final Integer guildId = handyInventory.getId();
        new BukkitRunnable() {
            @Override
            public void run() {
                // 返回按钮
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.LOGO_SHOP_CONFIG, "back")) {
                    final Inventory inventory = GuildSettingGui.getInstance().createGui(player, handyInventory.getId());
                    // The screen is built on the async thread and then opened on the main thread,
                    // because Bukkit inventory changes belong there.
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }
                // 上页
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.LOGO_SHOP_CONFIG, "previousPage")) {
                    // On page 1 the page number stays as it is.
                    if (pageNum > 1) {
                        handyInventory.setPageNum(pageNum - 1);
                        GuildLogoOpenGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }
                // 下页
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.LOGO_SHOP_CONFIG, "nextPage")) {
                    // With pageCount 2, a click on page 2 changes nothing because 3 <= 2 is false.
                    if (pageNum + 1 <= pageCount) {
                        handyInventory.setPageNum(pageNum + 1);
                        GuildLogoOpenGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }
                // 功能方格
                final Integer id = map.get(rawSlot);
                if (id == null) {
                    return;
                }
                final GuildLogo guildLogo = GuildLogoService.getInstance().findById(id);
                // Clicking the logo that is already active is ignored, so no message is sent and
                // nothing is written.
                if (guildLogo == null || guildLogo.getUseFlag()) {
                    return;
                }
                // 把指定id的设置为使用，其他的设置为不使用
                GuildLogoService.getInstance().updateUseToFalse(guildId);
                GuildLogoService.getInstance().updateUseById(id);
                // 修改公会logo
                GuildInfoService.getInstance().updateLogoById(guildId, guildLogo.getLogoId(), guildLogo.getLogoName());
                MessageApi.sendMessage(player, ConfigUtil.LOGO_SHOP_CONFIG.getString("useMsg"));
                // The page is redrawn so the new use flags show at once.
                GuildLogoOpenGui.getInstance().setInventoryDate(handyInventory);
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }
}
