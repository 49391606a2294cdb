/*
 * Lets a player join a named guild directly, first settling any pending application and leave
 * cooldown. onCommand finds the guild by the exact name argument and rejects a missing guild or a
 * player who already has one, then calls join. join does one of three things: it reports an
 * existing application to the same guild, or it cancels a pending application elsewhere and joins,
 * or it applies the cooldown before joining through GuildUtil.joinGuild. All of this runs on the
 * calling thread, with no scheduled task.
 */
package com.beldetec.guild.command.player;

import com.beldetec.guild.constants.ApplyTypeEnum;
import com.beldetec.guild.enter.GuildApply;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.enter.GuildPlayerCooling;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.core.DateUtil;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildApplyService;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerCoolingService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.guild.util.GuildUtil;

import java.util.Date;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * @Description 加入公会命令处理器
 */
public class JoinCommand implements IHandyCommandEvent {

    @Override
    public String command() {
        return "join";
    }

    @Override
    public String permission() {
        return "playerGuild.join";
    }

    @Override
    public void onCommand(CommandSender sender, Command command, String label, String[] args) {
        AssertUtil.notTrue(args.length < 2, sender, BaseUtil.getLangMsg("paramFailureMsg"));
        Player player = AssertUtil.notPlayer(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));
        // Unlike the create and rename commands, this command uses the name untrimmed.
        String guildName = args[1];
        GuildInfo guildInfo = GuildInfoService.getInstance().findByGuildName(guildName);
        if (guildInfo == null) {
            MessageApi.sendMessage(player, BaseUtil.getLangMsg("noGuildMsg"));
            return;
        }
        GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
        if (guildPlayer != null) {
            MessageApi.sendMessage(player, BaseUtil.getLangMsg("existGuild"));
            return;
        }
        join(player, guildInfo.getId());
    }

    public static void join(Player player, Integer guildInfoId) {
        // 加入公会时检测玩家是否在申请公会
        GuildApply guildApply = GuildApplyService.getInstance().findByPlayerName(player.getName(), ApplyTypeEnum.PENDING.getId());
        // A pending application to this same guild blocks the direct join, and only the reminder
        // is sent.
        if (guildApply != null && guildApply.getGuildInfoId().equals(guildInfoId)) {
            MessageApi.sendMessage(player, BaseUtil.getLangMsg("haveApplied"));
        } else if (guildApply != null) {
            // Applications are cancelled by player name, and this branch joins without checking
            // the cooldown record.
            GuildApplyService.getInstance().updateApplyResultByPlayerName(player.getName(), ApplyTypeEnum.CANCEL.getId());
            GuildUtil.joinGuild(guildInfoId, player);
        } else {
            //加入公会检测玩家加入公会冷却
            GuildPlayerCooling guildPlayerCooling = GuildPlayerCoolingService.getInstance().findByPlayerName(player.getName());
            if (guildPlayerCooling != null) {
                long between = DateUtil.between(guildPlayerCooling.getLeaveTime(), new Date());
                int joinCooling = ConfigUtil.CONFIG.getInt("joinCooling", 0);
                // The remaining wait is joinCooling minus the elapsed amount from
                // DateUtil.between. With joinCooling 60 and 45 elapsed, time is 15 and the join is
                // refused; with 60 elapsed, time is 0 and the join goes ahead. With the default of
                // 0, any non-negative elapsed amount passes.
                long time = joinCooling - between;
                if (time > 0) {
                    String joinCoolingMsg = BaseUtil.getLangMsg("joinCoolingMsg").replace("${time}", time + "");
                    MessageApi.sendMessage(player, joinCoolingMsg);
                } else {
                    GuildPlayerCoolingService.getInstance().delByPlayerName(player.getName());
                    GuildUtil.joinGuild(guildInfoId, player);
                }
            } else {
                GuildUtil.joinGuild(guildInfoId, player);
            }
        }
    }

}
