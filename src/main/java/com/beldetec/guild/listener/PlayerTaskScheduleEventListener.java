/*
 * Adds progress from a player task event to the guild tasks of the player's guild. The event's
 * values are copied, and an asynchronous task finds the player's guild record by name. It fetches
 * the guild's demands matching the content and demand type, adds the amount to each, and marks the
 * owning guild task successful once it has no open demand left. The elapsed milliseconds go to the
 * console debug output.
 */
package com.beldetec.guild.listener;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.enter.GuildTaskDemand;
import com.beldetec.guild.lib.annotation.HandyListener;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.service.GuildTaskDemandService;
import com.beldetec.guild.service.GuildTaskService;
import com.beldetec.playertask.event.PlayerTaskScheduleEvent;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * 玩家任务进度更新公会任务
 */
@HandyListener
public class PlayerTaskScheduleEventListener implements Listener {

    @EventHandler
    public void onPlayerTaskSchedule(PlayerTaskScheduleEvent event) {
        // These values are captured on the calling thread, so the asynchronous task below works
        // from them.
        Player player = event.getPlayer();
        Integer amount = event.getAmount();
        String content = event.getContent();
        String demandType = event.getDemandType();
        new BukkitRunnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                if (guildPlayer == null) {
                    return;
                }
                List<GuildTaskDemand> guildTaskDemandList = GuildTaskDemandService.getInstance().findByGuildIdAndContent(guildPlayer.getGuildInfoId(), content, demandType);
                if (CollUtil.isEmpty(guildTaskDemandList)) {
                    return;
                }
                for (GuildTaskDemand guildTaskDemand : guildTaskDemandList) {
                    GuildTaskDemandService.getInstance().updateCompletionAmount(guildTaskDemand.getId(), amount);
                    // The check runs after each update so that the amount just added counts. With
                    // two matching demands of one task, the first pass may still find the second
                    // demand open, and the task is then marked on the second pass.
                    Boolean unfinished = GuildTaskDemandService.getInstance().hasOpenDemandByGuildTaskId(guildTaskDemand.getGuildTaskId());
                    if (unfinished) {
                        continue;
                    }
                    // 公会任务完成
                    GuildTaskService.getInstance().updateDemandSuccess(guildTaskDemand.getGuildTaskId(), true);
                }
                // This line is reached only when at least one demand matched; the early returns
                // log nothing.
                MessageApi.sendConsoleDebugMessage("&a公会任务执行 毫秒:" + (System.currentTimeMillis() - startTime));
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }

}
