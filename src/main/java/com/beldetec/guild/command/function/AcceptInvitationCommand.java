/*
 * Lets a player without a guild accept a pending invitation, in the form "acceptInvitation
 * <guildId> <inviterName>". Invitations live in the in-memory INVITATION_PLAYER_MAP, keyed by
 * player name. After the guild and capacity checks, the player's open applications are cancelled,
 * a member record is stored and cached, the member count and join event are updated, and the
 * player's invitations are dropped. Finally, both the player and the name given in args[2] are
 * notified.
 */
package com.beldetec.guild.command.function;

import com.beldetec.guild.constants.ApplyTypeEnum;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.hook.PlayerTitleUtil;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildApplyService;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.guild.util.GuildUtil;

import java.util.Date;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * 接受公会邀请
 *
 */
public class AcceptInvitationCommand implements IHandyCommandEvent {


	@Override
	public String command() {
		return "acceptInvitation";
	}

	@Override
	public String permission() {
		return "playerGuild.acceptInvitation";
	}

	@Override
	public void onCommand(CommandSender sender, Command command, String label, String[] args) {

		// Needs the guild id in args[1] and a name in args[2]; that name only serves as the
		// recipient of the acceptance notice.
		AssertUtil.notTrue(args.length < 3, sender, BaseUtil.getLangMsg("paramFailureMsg"));
		Integer invitationGuildId = AssertUtil.isNumericToInt(args[1], sender, BaseUtil.getLangMsg("amountFailureMsg"));
		Player player = AssertUtil.notPlayer(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));
		// A player already in a guild is refused before any invitation is looked up.
		if (GuildPlayerService.getInstance().findByPlayerName(player.getName()) != null) {
			MessageApi.sendMessage(player, ConfigUtil.CREATE_CONFIG.getString("haveGuild"));
			return;
		}
		// 没有此邀请
		List<Integer> guildIdList = GuildConstants.INVITATION_PLAYER_MAP.get(player.getName());
		// A null or empty list, or one without the requested guild id, means there is no such
		// invitation; e.g. invitations [3, 7] allow guild 7 but not guild 5.
		if (CollUtil.isEmpty(guildIdList) || !guildIdList.contains(invitationGuildId)) {
			MessageApi.sendMessage(player, ConfigUtil.INVITATION_CONFIG.getString("member.noInvitation"));
			return;
		}
		// 公会信息
		GuildInfo guildInfo = GuildInfoService.getInstance().findById(invitationGuildId);

		// Same capacity rule as AcceptCommand: the current count plus the joining player must not
		// exceed the maximum.
		if ((guildInfo.getMemberCount() + 1) > guildInfo.getMemberMaxCount()) {
			player.sendMessage(BaseUtil.getLangMsg("numberFailureMsg"));
			return;
		}

		// 将他的其他申请都变成取消
		GuildApplyService.getInstance().updateApplyResultByPlayerName(player.getName(), ApplyTypeEnum.CANCEL.getId());

		// The member defaults match AcceptCommand.addGuildPlayer: role FOUR, zero money and the
		// guild's PvP status.
		GuildPlayer guildPlayer = new GuildPlayer();
		guildPlayer.setGuildInfoId(guildInfo.getId());
		guildPlayer.setGuildInfoName(guildInfo.getGuildName());
		guildPlayer.setPlayerName(player.getName());
		guildPlayer.setPlayerUuid(player.getUniqueId().toString());
		guildPlayer.setMoney(0);
		guildPlayer.setTotalMoney(0);
		guildPlayer.setGuildMoney(0);
		guildPlayer.setRoleId(GuildRoleEnum.FOUR.getRoleId());
		guildPlayer.setJoinTime(new Date());
		guildPlayer.setLastJoinTime(new Date());
		guildPlayer.setPvpStatus(guildInfo.getPvpStatus());
		GuildPlayerService.getInstance().add(guildPlayer);

		// The sender is online, so the new record is cached by UUID without the online check that
		// addGuildPlayer needs.
		GuildConstants.PLAYER_GUILD_MAP.put(player.getUniqueId(), guildPlayer);

		GuildInfoService.getInstance().addMemberCount(guildInfo.getId(), 1);
		GuildUtil.callPlayerJoinGuildEvent(player.getUniqueId(), guildInfo.getId());

		// 给称号
		PlayerTitleUtil.getInstance().addGuildPlayerTitle(guildPlayer.getPlayerName(), guildInfo.getTitleId());

		// 移除邀请信息
		GuildConstants.INVITATION_PLAYER_MAP.remove(player.getName());

		// The entry removed just above held invitations from every guild for this player, so
		// accepting one also discards the rest.
		MessageApi.sendMessage(player, ConfigUtil.INVITATION_CONFIG.getString("member.acceptMsg"));
		MessageApi.sendMessage(
				args[2],
				ConfigUtil.INVITATION_CONFIG.getString("member.acceptJoinMsg", "").replace("${player}", player.getName())
		);
	}

}
