/*
 * Runs a 60-step countdown before season PvP for the guilds in the event, one step every 20 ticks
 * (one second at the normal tick rate). Each guild gets an empty list in
 * GUILD_PVP_PREPARATION_MAP, and the timer uses that list to split members into two groups.
 * Members not yet in it get a clickable accept/deny prompt on set steps, and members in it get
 * countdown titles. At step 60 the season start event is fired and the timer stops.
 */
package com.beldetec.guild.listener.season;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.SeasonConstants;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.event.GuildSeasonPvpPreparationEvent;
import com.beldetec.guild.lib.annotation.HandyListener;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.guild.util.GuildUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * @Description 公会赛季PVP准备事件监听器
 */
@HandyListener
public class GuildSeasonPvpPreparationEventListener implements Listener {

    /**
     * @Description 赛季开始准备
     * @param event GuildSeasonPvpPreparationEvent
     */
    @EventHandler
    public void onGuildSeasonPvpPreparationEvent(GuildSeasonPvpPreparationEvent event) {
        List<Integer> guildIdList = event.getGuildIdList();
        for (Integer guildId : guildIdList) {
            // A fresh list for each guild drops any earlier entries for that guild.
            SeasonConstants.GUILD_PVP_PREPARATION_MAP.put(guildId, new ArrayList<>());
        }

        // Members are loaded once, so changes to guild membership during the countdown are not
        // seen.
        List<GuildPlayer> guildPlayers = GuildPlayerService.getInstance().findByGuildInfoIds(guildIdList);
        // A one-element array holds the counter because the anonymous task can only capture
        // effectively final locals.
        int[] number = {0};
        // Prompt steps: on steps 1, 10, 20, 30 and 50 the time left shown is 59, 50, 40, 30 and
        // 10.
        List<Integer> prepareNumberList = Arrays.asList(1, 10, 20, 30, 50);
        // Title steps run every tenth step from 20, then on each of the last five.
        List<Integer> countDown = Arrays.asList(20, 30, 40, 50, 56, 57, 58, 59, 60);
        new BukkitRunnable() {
            @Override
            public void run() {
                // The counter is raised before use, so the first run, which starts with no delay,
                // counts as step 1.
                number[0] ++;
                int timeLeft = 60 - number[0];
                if (prepareNumberList.contains(number[0])) {
                    for (GuildPlayer guildPlayer : guildPlayers) {
                        Player guildOnlinePlayer = Bukkit.getPlayer(guildPlayer.getPlayerName());
                        if (guildOnlinePlayer == null || !guildOnlinePlayer.isOnline()) {
                            continue;
                        }
                        List<UUID> uuidList = SeasonConstants.GUILD_PVP_PREPARATION_MAP.get(guildPlayer.getGuildInfoId());
                        // Players already in their guild's list are not prompted again.
                        if (uuidList.contains(guildOnlinePlayer.getUniqueId())) {
                            continue;
                        }
                        String matePvpPrepareMsg = ConfigUtil.ACTIVITY_CONFIG.getString("season.seasonPvpPrepareMsg", "${time}");
                        matePvpPrepareMsg = matePvpPrepareMsg.replace("${time}", timeLeft + "");

                        TextComponent message = new TextComponent(BaseUtil.replaceChatColor(ConfigUtil.ACTIVITY_CONFIG.getString("matePvpPrepareAccept")));
                        message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/plg acceptPvp"));
                        TextComponent messageDown = new TextComponent(BaseUtil.replaceChatColor(ConfigUtil.ACTIVITY_CONFIG.getString("matePvpPrepareRefuse")));
                        messageDown.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/plg denyPvp"));
                        // The refuse text is appended to the accept text, so both clickable parts
                        // arrive as one chat line that runs /plg acceptPvp or /plg denyPvp.
                        message.addExtra(messageDown);

                        MessageApi.sendMessage(guildOnlinePlayer, matePvpPrepareMsg);
                        MessageApi.sendMessage(guildOnlinePlayer, message);
                    }
                }

                if (countDown.contains(number[0])) {
                    for (Integer guild : guildIdList) {
                        List<UUID> uuidList = SeasonConstants.GUILD_PVP_PREPARATION_MAP.get(guild);
                        for (UUID uuid : uuidList) {
                            Player guildOnlinePlayer = Bukkit.getPlayer(uuid);
                            if (guildOnlinePlayer == null || !guildOnlinePlayer.isOnline()) {
                                continue;
                            }
                            String matePvpTitleMsg = ConfigUtil.ACTIVITY_CONFIG.getString("matePvpTitleMsg");
                            String matePvpSubTitleMsg;
                            // Example: step 58 leaves 2 and shows the timed subtitle; steps 59 and
                            // 60 leave 1 and 0 and show the start subtitle instead.
                            if (timeLeft > 1) {
                                matePvpSubTitleMsg = ConfigUtil.ACTIVITY_CONFIG.getString("matePvpSubTitleMsg", "${time}");
                                matePvpSubTitleMsg = matePvpSubTitleMsg.replace("${time}", timeLeft + "");
                            } else {
                                matePvpSubTitleMsg = ConfigUtil.ACTIVITY_CONFIG.getString("matePvpSubTitleSTartMsg");
                            }
                            MessageApi.sendTitle(guildOnlinePlayer, matePvpTitleMsg, matePvpSubTitleMsg);
                        }
                    }
                }

                if (number[0] >= 60) {
                    // At step 60 the start event fires after that step's titles, and cancel keeps
                    // the timer from running again.
                    GuildUtil.callGuildSeasonPvpStartEvent(guildIdList, event.getSeason());
                    cancel();
                }
            }
        }.runTaskTimerAsynchronously(PlayerGuild.getInstance(), 0, 20);

    }
}
