/*
 * Starts the guild season on admin request by calling GuildRunTaskTimer.startSeason in an async
 * Bukkit task. The command returns at once, and it sends no message to the sender itself.
 */
package com.beldetec.guild.command.admin;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.util.GuildRunTaskTimer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * @Description : 开始赛季
 */
public class StartCommand implements IHandyCommandEvent {
    @Override
    public String command() {
        return "start";
    }

    @Override
    public String permission() {
        return "playerGuild.start";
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
        // Arguments are ignored, and this code does not check whether a season is already running
        // before starting one.
        new BukkitRunnable() {
            @Override
            public void run() {
                GuildRunTaskTimer.startSeason();
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }
}
