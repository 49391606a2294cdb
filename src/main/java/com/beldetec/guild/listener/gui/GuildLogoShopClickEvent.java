/*
 * Handles clicks in the paged logo shop, where a guild buys logos with its funds. Work runs in an
 * asynchronous Bukkit task, and the back button's screen is opened back on the main thread. A
 * click on an item slot looks up the shop entry for that slot. It then checks the guild's level
 * and funds, deducts the price and adds an owned-logo record. These steps run while holding the
 * GuildInfo class lock, the same lock used when paying for invitations. A bought logo starts out
 * unused, so it has to be turned on in the logo-activation screen.
 */
package com.beldetec.guild.listener.gui;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildLogo;
import com.beldetec.guild.enter.GuildLogoShop;
import com.beldetec.guild.inventory.GuildLogoShopGui;
import com.beldetec.guild.inventory.GuildSettingGui;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.inventory.IHandyClickEvent;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildLogoService;
import com.beldetec.guild.service.GuildLogoShopService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * 公会logo商店点击事件
 */
public class GuildLogoShopClickEvent implements IHandyClickEvent {

    /**
     * Registers this handler for clicks in screens of the logo-shop type.
     */
    @Override
    public String guiType() {
        return GuiTypeEnum.GUILD_LOGO_SHOP.getType();
    }

    @Override
    public void rawSlotClick(final HandyInventory handyInventory, final InventoryClickEvent event) {
        final int rawSlot = event.getRawSlot();
        final Integer pageNum = handyInventory.getPageNum();
        final Integer pageCount = handyInventory.getPageCount();
        final Player player = handyInventory.getPlayer();
        // The integer map links each slot index to the id of the shop entry shown in that slot.
        final Map<Integer, Integer> map = handyInventory.getIntMap();
        final Integer guildId = handyInventory.getId();
        new BukkitRunnable() {
            @Override
            public void run() {
                // 返回按钮
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.LOGO_SHOP_CONFIG, "back")) {
                    final Inventory inventory = GuildSettingGui.getInstance().createGui(player, handyInventory.getId());
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }
                // 上页
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.LOGO_SHOP_CONFIG, "previousPage")) {
                    // On page 1 the page number stays as it is.
                    if (pageNum > 1) {
                        handyInventory.setPageNum(pageNum - 1);
                        GuildLogoShopGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }
                // 下页
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.LOGO_SHOP_CONFIG, "nextPage")) {
                    // On the last page a click on next changes nothing, because pageNum + 1 is
                    // then larger than pageCount.
                    if (pageNum + 1 <= pageCount) {
                        handyInventory.setPageNum(pageNum + 1);
                        GuildLogoShopGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }
                // 功能方格
                final Integer id = map.get(rawSlot);
                if (id == null) {
                    return;
                }
                final GuildLogoShop guildLogoShop = GuildLogoShopService.getInstance().findById(id);
                if (guildLogoShop == null) {
                    return;
                }
                // The price comes from the shop entry and is read before the lock is taken; only
                // the guild's data is read again inside the lock.
                final Integer price = guildLogoShop.getPrice();
                // 获取公会数据
                // Purchases are paid one at a time, so two quick clicks cannot both pass the
                // money check.
                synchronized (GuildInfo.class) {
                    final GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildId);
                    // A guild deleted since the screen opened buys nothing.
                    if (guildInfo == null) {
                        return;
                    }
                    // 购买logo需要等级过低
                    if (guildLogoShop.getLevel() > guildInfo.getLevel()) {
                        // The level check runs before the funds check. For a level 5 logo and a
                        // level 3 guild, ${level} becomes 5; if the key is missing, the default
                        // text "${level}" gives just "5".
                        final String levelButton = ConfigUtil.LOGO_SHOP_CONFIG.getString("levelButton", "${level}").replace("${level}", guildLogoShop.getLevel().toString());
                        MessageApi.sendMessage(player, levelButton);
                        return;
                    }
                    // 购买需要的资金不够
                    if (guildInfo.getMoney() < price) {
                        MessageApi.sendMessage(player, ConfigUtil.LOGO_SHOP_CONFIG.getString("noButton"));
                        return;
                    }
                    // 公会资金扣除
                    GuildInfoService.getInstance().subtractMoneyById(guildId, price);
                    // 购买成功
                    final GuildLogo guildLogo = new GuildLogo();
                    guildLogo.setGuildInfoId(guildId);
                    // The record stores the shop entry's id as its logo id and the shop item text
                    // as its name, and the activation screen later copies these to the guild.
                    guildLogo.setLogoId(guildLogoShop.getId());
                    guildLogo.setLogoName(guildLogoShop.getItemStack());
                    // A purchase does not make the logo active; the use flag is set only through
                    // the activation screen.
                    guildLogo.setUseFlag(false);
                    GuildLogoService.getInstance().add(guildLogo);
                }
                // This is reached only after a purchase, because every failed check above ends the
                // whole task.
                MessageApi.sendMessage(player, ConfigUtil.LOGO_SHOP_CONFIG.getString("buyMsg"));
                GuildLogoShopGui.getInstance().setInventoryDate(handyInventory);
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }
}
