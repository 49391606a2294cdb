/*
 * Handles clicks in the guild activity inventory: a back button, toggling the guild's season PvP
 * sign-up, and starting or cancelling a match PvP search. All of the work runs in an asynchronous
 * Bukkit task, and opening an inventory is handed back to the main thread with runTask. Checks run
 * in a fixed order: back, then the season-day block, then the role permission, then the action for
 * the clicked slot. Match state lives in static maps in MatchConstants and GuildConstants, which
 * other parts of the plugin share.
 */
package com.beldetec.guild.listener.gui;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildActivityType;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.constants.MatchConstants;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.enter.GuildPvp;
import com.beldetec.guild.enter.GuildPvpLocation;
import com.beldetec.guild.inventory.GuildActivityGui;
import com.beldetec.guild.inventory.GuildViewGui;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.core.DateUtil;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.inventory.IHandyClickEvent;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.service.GuildPvpLocationService;
import com.beldetec.guild.service.GuildPvpLogService;
import com.beldetec.guild.service.GuildPvpService;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.guild.util.GuildUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

public class GuildActivityClickEvent implements IHandyClickEvent {
    @Override
    public String guiType() {
        return GuiTypeEnum.GUILD_ACTIVITY.getType();
    }

    @Override
    public void rawSlotClick(HandyInventory handyInventory, InventoryClickEvent event) {

        int rawSlot = event.getRawSlot();
        Player player = handyInventory.getPlayer();
        Integer guildId = handyInventory.getId();

        // The body runs off the main server thread. Opening an inventory is scheduled back onto
        // the main thread with runTask.
        new BukkitRunnable() {
            @Override
            public void run() {
                // Back is checked before every other check, so it still works on the blocked day
                // and for members without permission.
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.ACTIVITY_CONFIG, "back")) {
                    Inventory inventory = GuildViewGui.getInstance().createGui(player, guildId);
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }

                // While season PvP is enabled, every other button is blocked on the weekday that
                // equals seasonPvp.startDate. For example, with startDate 3 and dayOfWeekEnum
                // returning 3 for today, the player gets stopMsg.
                int startDate = ConfigUtil.ACTIVITY_CONFIG.getInt("seasonPvp.startDate");
                Integer todayWeek = DateUtil.dayOfWeekEnum(new Date());
                if (todayWeek == startDate && ConfigUtil.ACTIVITY_CONFIG.getBoolean("seasonPvp.enable")) {
                    MessageApi.sendMessage(player, ConfigUtil.ACTIVITY_CONFIG.getString("stopMsg"));
                    return;
                }

                GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                // Only role ids up to TWO may use the buttons below. A member with role id 3 gets
                // noPermission.
                if (guildPlayer.getRoleId() > GuildRoleEnum.TWO.getRoleId()) {
                    player.sendMessage(BaseUtil.getLangMsg("noPermission"));
                    return;
                }
                // The first click creates a record for the current season with isJoin true and
                // isStart false. Later clicks flip isJoin. Either way, the inventory is redrawn.
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.ACTIVITY_CONFIG, "seasonPvp")) {
                    GuildPvp guildPvp = GuildPvpService.getInstance().findByGuildInfoId(guildId);
                    if (guildPvp == null) {
                        guildPvp = new GuildPvp();
                        guildPvp.setSeason(GuildPvpService.getInstance().findSeason());
                        guildPvp.setGuildInfoId(guildId);
                        guildPvp.setIsJoin(true);
                        guildPvp.setIsStart(false);
                        GuildPvpService.getInstance().add(guildPvp);
                    } else {
                        GuildPvpService.getInstance().updateJoinById(guildPvp.getId(), !guildPvp.getIsJoin());
                    }
                    GuildActivityGui.getInstance().setInventoryDate(handyInventory);
                    return;
                }

                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.ACTIVITY_CONFIG, "matePvp")) {
                    // Sets a per-player cooldown of matePvpClick seconds. With a wait of 10 and a
                    // last click 4.9 s ago, integer division gives 4, so the message reports 6
                    // seconds left.
                    int waitTime = ConfigUtil.ACTIVITY_CONFIG.getInt("matePvpClick");
                    if (GuildConstants.MATE_PVP_CLICK_WAIT_TIME.containsKey(player.getUniqueId())) {
                        long keepAlive = (System.currentTimeMillis() - GuildConstants.MATE_PVP_CLICK_WAIT_TIME.get(player.getUniqueId())) / 1000;
                        if (keepAlive < waitTime) {
                            String waitTimeMsg = ConfigUtil.ACTIVITY_CONFIG.getString("matePvpClickMsg", "").replace("${time}", (waitTime - keepAlive) + "");
                            MessageApi.sendMessage(player, waitTimeMsg);
                            return;
                        }
                    }

                    // The timestamp is stored before the checks that follow, so a click that fails
                    // one of them still restarts the cooldown.
                    GuildConstants.MATE_PVP_CLICK_WAIT_TIME.put(player.getUniqueId(), System.currentTimeMillis());
                    List<GuildPvpLocation> records = GuildPvpLocationService.getInstance().findByType(GuildActivityType.MATCH.getType());
                    if (CollUtil.isEmpty(records)) {
                        MessageApi.sendMessage(player, ConfigUtil.PVP_LOCATION_CONFIG.getString("noLocation"));
                        return;
                    }
                    // Collects the distinct locations currently in use. The set collapses
                    // duplicate values, so if that count equals the number of MATCH locations,
                    // every location is taken. Inside this loop, the loop variable hides the
                    // captured guild id.
                    Set<Integer> haveNameSet = new HashSet<>();
                    for (Integer guildId : MatchConstants.GUILD_PVP_START_LOCATION_MAP.keySet()) {
                        haveNameSet.add(MatchConstants.GUILD_PVP_START_LOCATION_MAP.get(guildId));
                    }
                    if (records.size() == haveNameSet.size()) {
                        MessageApi.sendMessage(player, ConfigUtil.PVP_LOCATION_CONFIG.getString("noUseLocation"));
                        return;
                    }
                    // Sets a daily limit: this guild's PvP logs that start today are counted
                    // against matePvp.number. With a limit of 3 and 3 logs, the click is refused.
                    int count = GuildPvpLogService.getInstance().findCountByGuildInfoIdAndStartTime(guildId, DateUtil.getToday());
                    if (count >= ConfigUtil.ACTIVITY_CONFIG.getInt("matePvp.number")) {
                        MessageApi.sendMessage(player, ConfigUtil.ACTIVITY_CONFIG.getString("mateLimitMsg"));
                        return;
                    }

                    // A guild that is still preparing or already fighting cannot start another
                    // search.
                    if (MatchConstants.GUILD_PVP_PREPARATION_MAP.get(guildId) != null || MatchConstants.GUILD_PVP_START_PLAYER_MAP.get(guildId) != null) {
                        String matePvpAcceptPrepareMsg = ConfigUtil.ACTIVITY_CONFIG.getString("matePvpAcceptPrepareMsg");
                        MessageApi.sendMessage(player, matePvpAcceptPrepareMsg);
                        return;
                    }

                    // An entry in the matching-time map means a search is running, so this click
                    // cancels it and redraws. Because the cooldown, location and daily-limit
                    // checks come first, cancelling is also subject to them.
                    Integer time = MatchConstants.GUILD_PVP_MATCHING_TIME_MAP.get(guildId);
                    if (time != null) {
                        MatchConstants.GUILD_PVP_MATCHING_TIME_MAP.remove(guildId);
                        GuildActivityGui.getInstance().setInventoryDate(handyInventory);
                        return;
                    }
                    GuildUtil.callGuildPvpMatchEvent(player, guildId, handyInventory);
                }
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());

    }
}
