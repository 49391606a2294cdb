/*
 * Handles clicks in the guild list menu: paging, cycling the sort order, running configured custom
 * commands, opening the player's own guild, starting guild creation, and joining or viewing a
 * listed guild. The click details are captured before an asynchronous task does the lookups. Menu
 * opening, menu closing and chat commands are sent back to the main thread with runTask. The
 * slot-to-guild-id map from the HandyInventory decides whether "me" and "create" act, and which
 * guild a list slot refers to.
 */
package com.beldetec.guild.listener.gui;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.command.player.JoinCommand;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.constants.GuildSortEnum;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.inventory.GuildOpenGui;
import com.beldetec.guild.inventory.GuildViewGui;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.inventory.IHandyClickEvent;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Bound to the GUILD_OPEN gui type.
 */
public class GuildOpenClickEvent implements IHandyClickEvent {

    @Override
    public String guiType() {
        return GuiTypeEnum.GUILD_OPEN.getType();
    }

    @Override
    public void rawSlotClick(HandyInventory handyInventory, InventoryClickEvent event) {
        int rawSlot = event.getRawSlot();
        Integer pageNum = handyInventory.getPageNum();
        Integer pageCount = handyInventory.getPageCount();
        Player player = handyInventory.getPlayer();
        Map<Integer, Integer> map = handyInventory.getIntMap();
        new BukkitRunnable() {
            @Override
            public void run() {
                // The previous page applies only above page 1.
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.OPEN_CONFIG, "previousPage")) {
                    if (pageNum > 1) {
                        handyInventory.setPageNum(pageNum - 1);
                        GuildOpenGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }
                //下一页
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.OPEN_CONFIG, "nextPage")) {
                    // The next page applies only while pageNum + 1 stays within pageCount. For
                    // example, page 4 of 4 does nothing.
                    if ((pageNum + 1) <= pageCount) {
                        handyInventory.setPageNum(pageNum + 1);
                        GuildOpenGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }
                //查询
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.OPEN_CONFIG, "search")) {
                    // Each click advances to the next sort order from GuildSortEnum, stores its
                    // name as the search type, and redraws the list with that ordering.
                    GuildSortEnum nextEnum = GuildSortEnum.getNextEnum(handyInventory.getSearchType());
                    handyInventory.setSearchType(nextEnum.getName());
                    GuildOpenGui.getInstance().setInventoryDate(handyInventory);
                    return;
                }
                //触发自定义按钮
                Map<Integer, String> custom = HandyInventoryUtil.getCustomButton(ConfigUtil.OPEN_CONFIG, "custom");
                String command = custom.get(rawSlot);
                if (StrUtil.isNotEmpty(command)) {
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.chat("/" + command.trim()));
                    return;
                }
                //获取点击的公会id
                Integer guildInfoId = map.get(rawSlot);
                //我的公会
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.OPEN_CONFIG, "me") && guildInfoId != null) {
                    Inventory inventory = GuildViewGui.getInstance().createGui(player, map.get(rawSlot));
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }
                //创建公会
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.OPEN_CONFIG, "create") && guildInfoId == null) {
                    GuildConstants.CREATE_GUILD_INFO_MAP.put(player.getUniqueId(), "add");
                    MessageApi.sendMessage(player, ConfigUtil.OPEN_CONFIG.getString("create.nameMsg"));
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), player::closeInventory);
                    return;
                }
                //如果点击了公会 (an empty guild slot maps to no id and does nothing)
                if (GuildConstants.GUI_INDEX.contains(rawSlot) && guildInfoId != null) {
                    //没有公会直接加入
                    GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                    // A player with no guild record joins the clicked guild through
                    // JoinCommand.join, and the list is redrawn afterwards.
                    if (guildPlayer == null) {
                        JoinCommand.join(player, guildInfoId);
                        GuildOpenGui.getInstance().setInventoryDate(handyInventory);
                        return;
                    }
                    // A member who clicks their own guild gets its view menu; clicking any other
                    // guild does nothing.
                    if (map.get(rawSlot).equals(guildPlayer.getGuildInfoId())) {
                        Inventory inventory = GuildViewGui.getInstance().createGui(player, map.get(rawSlot));
                        Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    }
                }
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());

    }

}
