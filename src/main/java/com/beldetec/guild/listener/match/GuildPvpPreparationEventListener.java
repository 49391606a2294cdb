/*
 * Runs the one-minute preparation phase for a pair of guilds before their PVP match. A repeating
 * task runs once per 20 ticks and counts its runs in a shared one-element array. On some runs it
 * sends clickable accept and refuse invitations to online members who are not yet listed in
 * MatchConstants.GUILD_PVP_PREPARATION_MAP. On other runs it shows a title countdown to the
 * players who are listed. On the sixtieth run it either dissolves the preparation, when a guild
 * has nobody listed, or fires the PVP start event.
 */
package com.beldetec.guild.listener.match;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.MatchConstants;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.event.GuildPvpPreparationEvent;
import com.beldetec.guild.lib.annotation.HandyListener;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.guild.util.GuildUtil;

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
 * 组队 PVP 准备时间
 */
@HandyListener
public class GuildPvpPreparationEventListener implements Listener {
    /**
     * 准备阶段发送邀请消息与倒计时
     *
     * @param event {@link GuildPvpPreparationEvent}
     */
    @EventHandler
    public void onGuildPvpPreparation(GuildPvpPreparationEvent event) {
        // Members are loaded once, so a player who joins a guild during the minute never gets an
        // invitation.
        List<Integer> guildIdList = event.getGuildIdList();
        List<GuildPlayer> guildPlayers = GuildPlayerService.getInstance().findByGuildInfoIds(guildIdList);

        // A one-element array lets the anonymous task change the counter. The first run happens at
        // tick 0 and sets it to 1.
        int[] number = {0};
        // Runs on which invitations go out. For example, on run 10 the message reports 50 seconds
        // left.
        List<Integer> prepareNumberList = Arrays.asList(1, 10, 20, 30, 50);
        // Runs on which the title countdown appears. On runs 56 to 58 the subtitle shows 4, 3 and
        // 2.
        List<Integer> countDown = Arrays.asList(20, 30, 40, 50, 56, 57, 58, 59, 60);

        // 发送消息
        new BukkitRunnable() {
            @Override
            public void run() {
                number[0]++;
                // Counts down from 59 on the first run to 0 on the sixtieth run.
                int timeLeft = 60 - number[0];
                if (prepareNumberList.contains(number[0])) {
                    for (GuildPlayer guildPlayer : guildPlayers) {
                        // Members are resolved by stored name, and anyone not online is skipped.
                        Player guildOnlinePlayer = Bukkit.getPlayer(guildPlayer.getPlayerName());
                        if (guildOnlinePlayer == null || !guildOnlinePlayer.isOnline()) {
                            continue;
                        }
                        List<UUID> uuidList = MatchConstants.GUILD_PVP_PREPARATION_MAP.get(guildPlayer.getGuildInfoId());
                        // A player whose UUID is already in the guild's preparation list has
                        // accepted, so they get no further invitations.
                        if (uuidList.contains(guildOnlinePlayer.getUniqueId())) {
                            // 跳过已经参加的人
                            continue;
                        }
                        // If the key is missing, the message is just the number of seconds left.
                        String matePvpPrepareMsg = ConfigUtil.ACTIVITY_CONFIG.getString("matePvpPrepareMsg", "${time}").replace("${time}", timeLeft + "");
                        TextComponent message = new TextComponent(BaseUtil.replaceChatColor(ConfigUtil.ACTIVITY_CONFIG.getString("matePvpPrepareAccept")));
                        message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/plg acceptPvp"));

                        TextComponent messageDown = new TextComponent(BaseUtil.replaceChatColor(ConfigUtil.ACTIVITY_CONFIG.getString("matePvpPrepareRefuse")));
                        messageDown.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/plg denyPvp"));
                        // The refuse part is attached as an extra of the accept part, so both
                        // appear in one message and each keeps its own click command.
                        message.addExtra(messageDown);

                        MessageApi.sendMessage(guildOnlinePlayer, matePvpPrepareMsg);
                        MessageApi.sendMessage(guildOnlinePlayer, message);
                    }
                }

                // 准备倒计时
                if (countDown.contains(number[0])) {
                    for (Integer guild : guildIdList) {
                        List<UUID> uuidList = MatchConstants.GUILD_PVP_PREPARATION_MAP.get(guild);
                        for (UUID uuid : uuidList) {
                            Player guildOnlinePlayer = Bukkit.getPlayer(uuid);
                            if (guildOnlinePlayer == null || !guildOnlinePlayer.isOnline()) {
                                continue;
                            }
                            String matePvpTitleMsg = ConfigUtil.ACTIVITY_CONFIG.getString("matePvpTitleMsg");
                            String matePvpSubTitleMsg;
                            // On run 59, timeLeft is 1, so the start subtitle shows on both run 59
                            // and run 60 instead of a number.
                            if (timeLeft > 1) {
                                matePvpSubTitleMsg = ConfigUtil.ACTIVITY_CONFIG.getString("matePvpSubTitleMsg", "${time}").replace("${time}", timeLeft + "");
                            } else {
                                matePvpSubTitleMsg = ConfigUtil.ACTIVITY_CONFIG.getString("matePvpSubTitleSTartMsg");
                            }
                            MessageApi.sendTitle(guildOnlinePlayer, matePvpTitleMsg, matePvpSubTitleMsg);
                        }
                    }
                }

                // 如果玩家已经全部清空
                if (number[0] >= 60) {
                    for (Integer guild : guildIdList) {
                        // If any guild has no accepted players, the whole match is called off.
                        // Every listed player in both guilds is told there are not enough players,
                        // and both guilds' preparation entries are removed.
                        if (!CollUtil.isNotEmpty(MatchConstants.GUILD_PVP_PREPARATION_MAP.get(guild))) {
                            for (Integer guildId : guildIdList) {
                                List<UUID> uuids = MatchConstants.GUILD_PVP_PREPARATION_MAP.get(guildId);
                                for (UUID uuid : uuids) {
                                    MessageApi.sendMessage(uuid, ConfigUtil.ACTIVITY_CONFIG.getString("noPlayer"));
                                }
                                MatchConstants.GUILD_PVP_PREPARATION_MAP.remove(guildId);
                            }
                            // The return skips the start event below.
                            cancel();
                            return;
                        }
                    }
                    // 开始战争
                    GuildUtil.callGuildPvpStartEvent(guildIdList);
                    cancel();
                }
            }
        }.runTaskTimerAsynchronously(PlayerGuild.getInstance(), 0L, 20L);
    }
}
