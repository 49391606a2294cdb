/*
 * Lets a player leave their guild unless they hold the top role. The guild membership lookup runs
 * in an async task. The actual departure is delegated to GuildUtil.callPlayerLeaveGuildEvent with
 * the membership record's id.
 */
package com.beldetec.guild.command.function;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.GuildUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * [离开公会]
 *
 */
public class LeaveCommand implements IHandyCommandEvent {

    @Override
    public String command() {
        return  "leave";
    }

    @Override
    public String permission() {
        return  "playerGuild.leave";
    }


    @Override
    public void onCommand(CommandSender sender, Command command, String label, String[] args) {
        //  判断是否是玩家
        Player player = AssertUtil.notPlayer(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));
        // The player is resolved on the command thread, and the database lookup is deferred to
        // this async task.
        new BukkitRunnable() {
            @Override
            public void run() {
                // 获取公会成员
                GuildPlayer guildPlayer =  GuildPlayerService.getInstance().findByPlayerName(player.getName());
                // 判断公会成员是否是空
                if(guildPlayer==null){
                    player.sendMessage(BaseUtil.getLangMsg("noGuildMsg"));
                    return;
                }
                // 判断是否是酋长判断
                if(GuildRoleEnum.ONE.getRoleId().equals(guildPlayer.getRoleId())){
                    // Members whose role id equals GuildRoleEnum.ONE are refused here and stay in
                    // the guild.
                    player.sendMessage(BaseUtil.getLangMsg("oneLeaveMsg"));
                    return;
                }
                // Only the membership record id is passed on, and the player object is passed for
                // messaging and context.
                GuildUtil.callPlayerLeaveGuildEvent(player, guildPlayer.getId());
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }
}
