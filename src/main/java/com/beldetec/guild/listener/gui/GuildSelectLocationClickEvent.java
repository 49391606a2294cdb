/*
 * Handles clicks in the PvP location picker, where a player chooses a preparation location from a
 * paged list. The click details are captured, and then an asynchronous task checks the buttons and
 * rejects locations already held in MatchConstants.GUILD_PVP_START_LOCATION_MAP. It records the
 * choice in GUILD_PVP_PREPARATION_LOCATION_MAP, keyed by the player's UUID. Closing the menu is
 * scheduled back on the main thread.
 */
package com.beldetec.guild.listener.gui;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.MatchConstants;
import com.beldetec.guild.enter.GuildPvpLocation;
import com.beldetec.guild.inventory.GuildSelectLocationGui;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.inventory.IHandyClickEvent;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildPvpLocationService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Bound to the GUILD_SELECT_LOCATION gui type.
 */
public class GuildSelectLocationClickEvent implements IHandyClickEvent {

    @Override
    public String guiType() {
        return GuiTypeEnum.GUILD_SELECT_LOCATION.getType();
    }

    @Override
    public void rawSlotClick(HandyInventory handyInventory, InventoryClickEvent event) {
        int rawSlot = event.getRawSlot();
        Integer pageNum = handyInventory.getPageNum();
        Integer pageCount = handyInventory.getPageCount();
        Player player = handyInventory.getPlayer();
        Map<Integer, Integer> intMap = handyInventory.getIntMap();
        new BukkitRunnable() {
            @Override
            public void run() {
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.PVP_LOCATION_CONFIG, "previousPage")) {
                    // The previous page applies only above page 1. For example, page 2 becomes 1.
                    if (pageNum > 1) {
                        handyInventory.setPageNum(pageNum - 1);
                        GuildSelectLocationGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.PVP_LOCATION_CONFIG, "nextPage")) {
                    // The next page applies only while pageNum + 1 is at most pageCount. For
                    // example, page 3 of 3 stays.
                    if ((pageNum + 1) <= pageCount) {
                        handyInventory.setPageNum(pageNum + 1);
                        GuildSelectLocationGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }
                //如果随机，关闭菜单
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.PVP_LOCATION_CONFIG, "random")) {
                    // The random choice only sends the ramDonLocation message and closes the menu;
                    // this handler stores no location for it.
                    MessageApi.sendMessage(player, ConfigUtil.PVP_LOCATION_CONFIG.getString("ramDonLocation"));
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), player::closeInventory);
                    return;
                }
                //获取点击的地点id
                Integer id = intMap.get(rawSlot);
                if (id == null) {
                    return;
                }
                //该地点已被公会占用，不做处理
                List<Integer> haveIdList = new ArrayList<>();
                for (Integer guildId : MatchConstants.GUILD_PVP_START_LOCATION_MAP.keySet()) {
                    haveIdList.add(MatchConstants.GUILD_PVP_START_LOCATION_MAP.get(guildId));
                }
                if (haveIdList.contains(id)) {
                    return;
                }
                // The loaded location supplies only the name shown in the confirmation message.
                GuildPvpLocation guildPvpLocation = GuildPvpLocationService.getInstance().findById(id);
                //保存玩家选择的准备地点
                MatchConstants.GUILD_PVP_PREPARATION_LOCATION_MAP.put(player.getUniqueId(), id);
                // selYesLocation defaults to an empty string, and ${location} in it is replaced
                // with the location name after BaseUtil.replaceChatColor.
                MessageApi.sendMessage(player, ConfigUtil.PVP_LOCATION_CONFIG.getString("selYesLocation", "")
                        .replace("${location}", BaseUtil.replaceChatColor(guildPvpLocation.getName())));
                Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), player::closeInventory);
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }

}
