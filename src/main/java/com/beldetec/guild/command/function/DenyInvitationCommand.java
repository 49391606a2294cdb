/*
 * Lets a player turn down a pending guild invitation. args[1] holds the inviting guild's id and
 * args[2] the name that receives the refusal notice. The player's invited-guild list is read from
 * the shared INVITATION_PLAYER_MAP, the guild id is dropped from it and the list is stored back.
 * Then the player and args[2] are both messaged.
 */
package com.beldetec.guild.command.function;

import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.util.ConfigUtil;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * [拒绝邀请]
 *
 */
public class DenyInvitationCommand implements IHandyCommandEvent {

    @Override
    public String command() {
        return  "denyInvitation";
    }

    @Override
    public String permission() {
        return  "playerGuild.denyInvitation";
    }


    /**
     * Because invitationGuildId is an Integer, guildIdList.remove resolves to List.remove(Object).
     * For id 5 it removes the value 5, not the element at index 5, and only the first copy if the
     * id is listed twice. The deny-join text defaults to an empty string when its key is absent.
     */
    @Override
    public void onCommand(CommandSender sender, Command command, String label, String[] args) {

        //  判断参数是否齐全
        AssertUtil.notTrue(args.length < 3, sender, BaseUtil.getLangMsg("paramFailureMsg"));

        // 判断公会Id是否是数字
        Integer invitationGuildId = AssertUtil.isNumericToInt(args[1], sender, BaseUtil.getLangMsg("amountFailureMsg"));

        //  判断是否是玩家
        Player player = AssertUtil.notPlayer(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));

        //  获取该玩家的工会邀请id集合
        List<Integer> guildIdList = GuildConstants.INVITATION_PLAYER_MAP.get(player.getName());

        //  判断是否没有该公会的邀请
        if(CollUtil.isEmpty(guildIdList)||!guildIdList.contains(invitationGuildId)){
            //  提示没有邀请消息
            MessageApi.sendMessage(player, ConfigUtil.INVITATION_CONFIG.getString("member.noInvitation"));
            // A missing list and a list without this id end the same way: the map is left
            // untouched and nothing is sent to args[2].
            return;
        }

        //  清除该工会邀请
        guildIdList.remove(invitationGuildId);

        //  覆盖记录邀请集合
        GuildConstants.INVITATION_PLAYER_MAP.put(player.getName(),guildIdList);

        //  提示拒绝成功的消息
        MessageApi.sendMessage(player, ConfigUtil.INVITATION_CONFIG.getString("member.denyMsg"));

        //  推送拒绝成功的消息
        MessageApi.sendMessage(args[2], ConfigUtil.INVITATION_CONFIG.getString("member.denyJoinMsg","").replace("${player}",player.getName()));
    }
}
