/*
 * Handles clicks in the guild notice menu: going back, switching between all and unread notices,
 * paging, starting a new notice, and acting on a clicked notice. The click details are captured
 * first, and the work then runs on an asynchronous task. Menus are opened and closed with runTask
 * on the main thread, while paging and other updates redraw the existing HandyInventory through
 * GuildNoticeGui. What a notice click does depends on the clicker's role: higher ranks delete the
 * notice, and others mark it read by adding a GuildNoticeRead record.
 */
package com.beldetec.guild.listener.gui;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildNoticeRead;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.inventory.GuildNoticeGui;
import com.beldetec.guild.inventory.GuildViewGui;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.inventory.IHandyClickEvent;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildNoticeReadService;
import com.beldetec.guild.service.GuildNoticeService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Bound to the GUILD_NOTICE gui type.
 */
public class GuildNoticeClickEvent implements IHandyClickEvent {

    @Override
    public String guiType() {
        return GuiTypeEnum.GUILD_NOTICE.getType();
    }

    @Override
    public void rawSlotClick(HandyInventory handyInventory, InventoryClickEvent event) {
        // These values are read before going async, so the paging below works from this pageNum
        // snapshot.
        int rawSlot = event.getRawSlot();
        Integer pageNum = handyInventory.getPageNum();
        Integer pageCount = handyInventory.getPageCount();
        Player player = handyInventory.getPlayer();
        Map<Integer, Integer> map = handyInventory.getIntMap();
        new BukkitRunnable() {
            @Override
            public void run() {
                //返回上一页
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.NOTICE_CONFIG, "back")) {
                    Inventory inventory = GuildViewGui.getInstance().createGui(player, handyInventory.getId());
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }
                //查询
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.NOTICE_CONFIG, "search")) {
                    // The filter flips: "all" becomes "noRead" and "noRead" becomes "all". Any
                    // other search type leaves type null, and null is passed to createGui as it
                    // is.
                    String type = null;
                    if ("all".equals(handyInventory.getSearchType())) {
                        type = "noRead";
                    }
                    if ("noRead".equals(handyInventory.getSearchType())) {
                        type = "all";
                    }
                    // A whole new inventory is built for the new filter instead of redrawing this
                    // one.
                    Inventory inventory = GuildNoticeGui.getInstance().createGui(player, handyInventory.getId(), type);
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.NOTICE_CONFIG, "previousPage")) {
                    // Moves back only when above page 1. For example, page 2 becomes 1 and page 1
                    // stays.
                    if (pageNum > 1) {
                        handyInventory.setPageNum(pageNum - 1);
                        GuildNoticeGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.NOTICE_CONFIG, "nextPage")) {
                    // Moves forward only while the next page exists. For example, with 2 pages,
                    // page 2 stays.
                    if ((pageNum + 1) <= pageCount) {
                        handyInventory.setPageNum(pageNum + 1);
                        GuildNoticeGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }
                //发布公告
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.NOTICE_CONFIG, "send")) {
                    // The guild's current money is compared with send.price. This handler only
                    // checks the amount and deducts nothing.
                    GuildInfo guildInfo = GuildInfoService.getInstance().findById(handyInventory.getId());
                    int price = ConfigUtil.NOTICE_CONFIG.getInt("send.price");
                    if (guildInfo.getMoney() < price) {
                        MessageApi.sendMessage(player, ConfigUtil.NOTICE_CONFIG.getString("send.noButton"));
                        return;
                    }
                    // Marks the player's UUID with "send" in the shared CREATE_GUILD_INFO_MAP,
                    // then shows the send.content prompt and closes the menu on the main thread.
                    GuildConstants.CREATE_GUILD_INFO_MAP.put(player.getUniqueId(), "send");
                    MessageApi.sendMessage(player, ConfigUtil.NOTICE_CONFIG.getString("send.content"));
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), player::closeInventory);
                    return;
                }
                //获取点击的公告id
                Integer id = map.get(rawSlot);
                // Slots without a mapped notice id are ignored.
                if (id == null) {
                    return;
                }
                //检测点击者权限，只有会长和管理者可以删除公告，组员只可以查看
                GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                // Roles with an id below THREE delete the notice at once, with no confirmation,
                // and the list is redrawn so the deleted entry disappears.
                if (guildPlayer.getRoleId() < GuildRoleEnum.THREE.getRoleId()) {
                    GuildNoticeService.getInstance().delById(id);
                    MessageApi.sendMessage(player, ConfigUtil.NOTICE_CONFIG.getString("delMsg"));
                    GuildNoticeGui.getInstance().setInventoryDate(handyInventory);
                    return;
                }
                //组员查看
                List<Integer> readNoticeIds = GuildNoticeReadService.getInstance().findGuildNoticeId(handyInventory.getId(), player.getName());
                //如果读过。不做处理
                if (readNoticeIds.contains(id)) {
                    return;
                }
                //没读过，添加记录,并返回
                GuildNoticeRead guildNoticeRead = new GuildNoticeRead();
                guildNoticeRead.setGuildInfoId(handyInventory.getId());
                guildNoticeRead.setGuildNoticeId(id);
                guildNoticeRead.setReadPlayerName(player.getName());
                guildNoticeRead.setReadPlayerUuid(player.getUniqueId().toString());
                guildNoticeRead.setReadTime(new Date());
                GuildNoticeReadService.getInstance().add(guildNoticeRead);
                MessageApi.sendMessage(player, ConfigUtil.NOTICE_CONFIG.getString("readMsg"));
                GuildNoticeGui.getInstance().setInventoryDate(handyInventory);
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());


    }

}
