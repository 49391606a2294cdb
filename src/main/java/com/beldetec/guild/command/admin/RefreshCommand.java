/*
 * Re-applies derived state to every stored guild as an admin repair step. In an async task it
 * loads all guilds and, for each one, resets the guild title and creates tasks if the guild has
 * none. It also sets the world border, queues the game-rule change back onto the main thread, and
 * applies the member cap configured for the guild's level. The sender gets the success message
 * when the loop ends, or at once if there are no guilds.
 */
package com.beldetec.guild.command.admin;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.hook.PlayerTaskUtil;
import com.beldetec.guild.hook.PlayerTitleUtil;
import com.beldetec.guild.hook.WorldUtil;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildTaskService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * @Description : 重置变量
 */
public class RefreshCommand implements IHandyCommandEvent {
    @Override
    public String command() {
        return "refresh";
    }

    @Override
    public String permission() {
        return "playerGuild.refresh";
    }

    /**
     * 命令事件
     *
     * @param sender  执行命令人
     * @param command 命令主命令
     * @param label   命令标签
     * @param args    命令参数
     */
    @Override
    public void onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The whole refresh runs as an async Bukkit task, so the service calls for many guilds
        // happen off the main server thread.
        new BukkitRunnable() {
            @Override
            public void run() {
                List<GuildInfo> guildInfoList = GuildInfoService.getInstance().findAll();
                if (CollUtil.isEmpty(guildInfoList)) {
                    MessageApi.sendMessage(sender, BaseUtil.getLangMsg("succeedMsg"));
                    return;
                }
                // The steps run in a fixed order for each guild. Only the game-rule change is
                // handed to runTask, which puts it on the main thread instead of running it inside
                // this async task.
                for (GuildInfo guildInfo : guildInfoList) {
                    // 重置称号
                    PlayerTitleUtil.getInstance().setGuildTitle(guildInfo.getId());
                    // 没有任务时创建任务
                    Integer count = GuildTaskService.getInstance().findCount(guildInfo.getId());
                    // A count of 0 means the guild has no tasks yet, so a new set is created;
                    // guilds that already have tasks keep them.
                    if (count < 1) {
                        PlayerTaskUtil.getInstance().createTask(guildInfo.getId());
                    }
                    // 设置世界边界
                    WorldUtil.getInstance().setGuildBorder(guildInfo);
                    // 设置世界规则
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> WorldUtil.getInstance().setGameRule(guildInfo.getWorldName()));
                    // 设置人数上限
                    int memberMaxCount = ConfigUtil.CONFIG.getInt("guildSetting." + guildInfo.getLevel() + ".totalNumber");
                    // The key is built from the level; for example, level 3 reads
                    // guildSetting.3.totalNumber. A value of 0, which is what getInt gives for a
                    // missing path, leaves the guild's limit unchanged.
                    if (memberMaxCount != 0) {
                        // null is passed as the second argument and the configured cap as the
                        // third.
                        GuildInfoService.getInstance().upLevel(guildInfo.getId(), null, memberMaxCount);
                    }
                }
                MessageApi.sendMessage(sender, BaseUtil.getLangMsg("succeedMsg"));
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }
}
