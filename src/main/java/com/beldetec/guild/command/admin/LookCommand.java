/*
 * Handles the admin "look" subcommand, which reports guild state to the sender. If a guild name is
 * given as the second argument, it loads that guild and its members and sorts the member names
 * into four lists by role id. It then sends a framed block with one line per role. Without a guild
 * name, it only reports whether a matched guild battle or a season guild battle is running, judged
 * by whether the shared start-player maps in MatchConstants and SeasonConstants are empty. All the
 * work runs on the calling thread, with no scheduler task.
 */
package com.beldetec.guild.command.admin;

import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.constants.MatchConstants;
import com.beldetec.guild.constants.SeasonConstants;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerService;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * @Description : 查看帮会状态
 */
public class LookCommand implements IHandyCommandEvent {
    @Override
    public String command() {
        return "look";
    }

    @Override
    public String permission() {
        return "playerGuild.look";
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
        // args[0] is the subcommand itself, so a length over 1 means a guild name was given. For
        // example, "look Alpha" shows Alpha's roster, while a plain "look" falls through to the
        // battle status below.
        if (args.length > 1) {
            GuildInfo guildInfo = GuildInfoService.getInstance().findByGuildName(args[1]);
            // The next line reads guildInfo.getId(), so this check has to end the command when no
            // guild has the given name.
            AssertUtil.notNull(guildInfo, sender, BaseUtil.getLangMsg("noGuildMsg"));
            List<GuildPlayer> guildPlayerList = GuildPlayerService.getInstance().findByGuildId(guildInfo.getId());
            // Each of the four streams keeps the members whose role id equals one enum constant's
            // id. A member whose role id matches none of ONE to FOUR appears on no line, and a
            // role with no members gets an empty list.
            List<String> onePlayerNameList = guildPlayerList.stream().filter(t -> t.getRoleId().equals(GuildRoleEnum.ONE.getRoleId())).map(GuildPlayer::getPlayerName).collect(Collectors.toList());
            List<String> twoPlayerNameList = guildPlayerList.stream().filter(t -> t.getRoleId().equals(GuildRoleEnum.TWO.getRoleId())).map(GuildPlayer::getPlayerName).collect(Collectors.toList());
            List<String> threePlayerNameList = guildPlayerList.stream().filter(t -> t.getRoleId().equals(GuildRoleEnum.THREE.getRoleId())).map(GuildPlayer::getPlayerName).collect(Collectors.toList());
            List<String> fourPlayerNameList = guildPlayerList.stream().filter(t -> t.getRoleId().equals(GuildRoleEnum.FOUR.getRoleId())).map(GuildPlayer::getPlayerName).collect(Collectors.toList());
            String titleMsg = ChatColor.GRAY + "_________________/ &e" + guildInfo.getGuildName() + ChatColor.GRAY + " \\_________________\n";
            String oneMsg = "&7| " + GuildRoleEnum.ONE.getRoleName() + ": " + CollUtil.listToStr(onePlayerNameList) + "\n";
            String twoMsg = "&7| " + GuildRoleEnum.TWO.getRoleName() + ": " + CollUtil.listToStr(twoPlayerNameList) + "\n";
            String threeMsg = "&7| " + GuildRoleEnum.THREE.getRoleName() + ": " + CollUtil.listToStr(threePlayerNameList) + "\n";
            String fourMsg = "&7| " + GuildRoleEnum.FOUR.getRoleName() + ": " + CollUtil.listToStr(fourPlayerNameList) + "\n";
            String msg = ChatColor.GRAY + "----------------------------------------";
            // Six separate messages go out in a fixed order: the title, roles ONE to FOUR, then
            // the closing rule.
            MessageApi.sendMessage(sender, titleMsg);
            MessageApi.sendMessage(sender, oneMsg);
            MessageApi.sendMessage(sender, twoMsg);
            MessageApi.sendMessage(sender, threeMsg);
            MessageApi.sendMessage(sender, fourMsg);
            MessageApi.sendMessage(sender, msg);
            // Returning here means the battle status below is shown only when no guild name was
            // given.
            return;
        }
        // A non-empty map counts as a running battle; the message does not say how many players or
        // guilds take part.
        if (MatchConstants.GUILD_PVP_START_PLAYER_MAP.isEmpty()) {
            MessageApi.sendMessage(sender, "&a当前没有开始的匹配公会战");
        } else {
            MessageApi.sendMessage(sender, "&a当前有开始的匹配公会战");
        }
        if (SeasonConstants.GUILD_PVP_START_PLAYER_MAP.isEmpty()) {
            MessageApi.sendMessage(sender, "&a当前没有开始的赛季公会战");
        } else {
            MessageApi.sendMessage(sender, "&a当前有开始的赛季公会战");
        }
    }
}
