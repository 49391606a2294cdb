/*
 * Handles clicks in the paged screen for inviting players to a guild. All work runs in an
 * asynchronous Bukkit task, and any new screen is opened back on the main thread. The back and
 * paging slots only move between screens or pages. A click on a player slot charges the guild the
 * configured invitation price, records the guild id under the invited name in the shared
 * invitation map, and sends the invitation. Checking funds and paying for an invitation are done
 * while holding the GuildInfo class lock, the same lock the logo-shop purchase uses.
 */
package com.beldetec.guild.listener.gui;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.inventory.GuildInvitationGui;
import com.beldetec.guild.inventory.GuildSettingGui;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.inventory.IHandyClickEvent;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.guild.util.GuildUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * 公会邀请成员点击事件
 */
public class GuildInvitationClickEvent implements IHandyClickEvent {

    /**
     * Registers this handler for clicks in screens of the invitation type.
     */
    @Override
    public String guiType() {
        return GuiTypeEnum.GUILD_INVITATION.getType();
    }

    /**
     * The values the task needs are read into final locals first, so the anonymous task can
     * capture them.
     */
    @Override
    public void rawSlotClick(final HandyInventory handyInventory, final InventoryClickEvent event) {
        final int rawSlot = event.getRawSlot();
        final Player player = handyInventory.getPlayer();
        final Integer pageNum = handyInventory.getPageNum();
        final Integer pageCount = handyInventory.getPageCount();
        final Map<Integer, Object> map = handyInventory.getObjMap();
        final Integer guildId = handyInventory.getId();
        // Everything after this point runs off the main server thread, so the guild lookups and
        // the charge don't block it.
        new BukkitRunnable() {
            @Override
            public void run() {
                // 返回按钮
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.INVITATION_CONFIG, "back")) {
                    final Inventory inventory = GuildSettingGui.getInstance().createGui(player, handyInventory.getId());
                    // The screen is built on the async thread, but Bukkit needs the opening step
                    // to run on the main thread, so it is handed back with runTask.
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }
                // 上页
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.INVITATION_CONFIG, "previousPage")) {
                    // The page stays the same on page 1, so the page number never goes below 1.
                    if (pageNum > 1) {
                        handyInventory.setPageNum(pageNum - 1);
                        GuildInvitationGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }
                // 下页
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.INVITATION_CONFIG, "nextPage")) {
                    // On the last page nothing changes; with pageCount 3, page 3 stays 3 because 4
                    // <= 3 is false.
                    if (pageNum + 1 <= pageCount) {
                        handyInventory.setPageNum(pageNum + 1);
                        GuildInvitationGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }
                // 功能方格
                final Object playerName = map.get(rawSlot);
                if (playerName == null) {
                    return;
                }
                // Invitations are paid one at a time, so two quick clicks cannot both pass the
                // checks.
                synchronized (GuildInfo.class) {
                    final GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildId);
                    // The guild may have been deleted since the screen opened, and then no
                    // invitation is made.
                    if (guildInfo == null) {
                        return;
                    }
                    // 邀请成员价格
                    int price = ConfigUtil.INVITATION_CONFIG.getInt("member.price");
                    // 资金不足
                    if (guildInfo.getMoney() < price) {
                        MessageApi.sendMessage(player, ConfigUtil.INVITATION_CONFIG.getString("member.noButton"));
                        return;
                    }
                    // 设置邀请玩家公会
                    List<Integer> guildIdList = GuildConstants.INVITATION_PLAYER_MAP.get(playerName.toString());
                    if (CollUtil.isNotEmpty(guildIdList)) {
                        // A repeat invitation from the same guild stops here, before the charge,
                        // so it costs nothing and sends no message.
                        if (guildIdList.contains(guildInfo.getId())) {
                            return;
                        }
                        guildIdList.add(guildInfo.getId());
                        GuildInfoService.getInstance().subtractMoneyById(guildId, price);
                    } else {
                        // When the name has no list, or only an empty one, a fresh list is created
                        // and put into the map, replacing any empty one.
                        guildIdList = new ArrayList<>();
                        guildIdList.add(guildInfo.getId());
                        GuildConstants.INVITATION_PLAYER_MAP.put(playerName.toString(), guildIdList);
                        GuildInfoService.getInstance().subtractMoneyById(guildId, price);
                    }
                    // 发送邀请
                    GuildUtil.sendInvitationMessage(player.getName(), guildInfo, playerName.toString());
                }
                // This is reached only after a successful invitation, because each early return
                // above ends the whole task, and it redraws the page with the new state.
                GuildInvitationGui.getInstance().setInventoryDate(handyInventory);
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }
}
