/*
 * Lets a guild officer approve a pending join application by its id, then enrolls the applicant as
 * a new member. onCommand validates the arguments and the sender. accept checks the approver's
 * role, the application's guild and state, and the guild's free capacity; on success it cancels
 * the applicant's other applications before marking this one agreed. addGuildPlayer then stores
 * the member record, caches it for an online applicant, raises the guild's member count, fires the
 * join event, sends messages and grants the guild title.
 */
package com.beldetec.guild.command.function;

import com.beldetec.guild.constants.ApplyTypeEnum;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.enter.GuildApply;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.hook.PlayerTitleUtil;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildApplyService;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.guild.util.GuildUtil;

import java.util.Date;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * @Description :接受加入申请
 */
public class AcceptCommand implements IHandyCommandEvent {


	@Override
	public String command() {
		return "accept";
	}

	@Override
	public String permission() {
		return "playerGuild.accept";
	}

	@Override
	public void onCommand(CommandSender sender, Command command, String label, String[] args) {

		// At least the application id in args[1] is required.
		AssertUtil.notTrue(args.length < 2, sender, BaseUtil.getLangMsg("paramFailureMsg"));
		Integer applyId = AssertUtil.isNumericToInt(args[1], sender, BaseUtil.getLangMsg("amountFailureMsg"));
		Player player = AssertUtil.notPlayer(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));
		accept(player, applyId);
	}

	/**
	 * 接受指定申请
	 *
	 * @param player  player
	 * @param applyId applyId
	 */
	public static synchronized void accept(Player player, Integer applyId) {

		// Because accept is static synchronized, calls to it run one at a time, so one approval's
		// checks and writes finish before the next approval begins.
		GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
		if (guildPlayer == null) {
			player.sendMessage(BaseUtil.getLangMsg("noGuildMsg"));
			return;
		}
		// Only members whose role id is no greater than that of GuildRoleEnum.TWO may decide
		// applications.
		if (guildPlayer.getRoleId() > GuildRoleEnum.TWO.getRoleId()) {
			player.sendMessage(BaseUtil.getLangMsg("noPermission"));
			return;
		}
		GuildApply guildApply = GuildApplyService.getInstance().findById(applyId);
		// An application belonging to another guild is reported as missing, so an officer can only
		// act on their own guild's applications.
		if (guildApply == null || !guildPlayer.getGuildInfoId().equals(guildApply.getGuildInfoId())) {
			player.sendMessage(BaseUtil.getLangMsg("noApply"));
			return;
		}
		if (ApplyTypeEnum.CANCEL.getId().equals(guildApply.getApplyResult())) {
			player.sendMessage(BaseUtil.getLangMsg("joinApplyCancelMsg").replace("${player}", guildApply.getPlayerName()));
			return;
		}

		// 不是审核中
		if (!ApplyTypeEnum.PENDING.getId().equals(guildApply.getApplyResult())) {
			// Any application that is no longer pending, e.g. one already agreed or refused, is
			// reported with the name of whoever decided it.
			player.sendMessage(BaseUtil.getLangMsg("refuseFailureMsg").replace("${applyPlayerName}", guildApply.getApplyPlayerName()));
			return;
		}

		GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildPlayer.getGuildInfoId());

		// Joining must stay within the limit: with 19 of 20 members, 19 + 1 = 20 passes, while
		// with 20 of 20 the sum 21 is refused.
		if ((guildInfo.getMemberCount() + 1) > guildInfo.getMemberMaxCount()) {
			player.sendMessage(BaseUtil.getLangMsg("numberFailureMsg"));
			return;
		}

		// 将他的其他申请都变成取消
		GuildApplyService.getInstance().updateApplyResultByPlayerName(guildApply.getPlayerName(), ApplyTypeEnum.CANCEL.getId());
		// 再设置当前申请为同意
		guildApply.setApplyResult(ApplyTypeEnum.AGREE.getId());
		// Recording the approver's name and UUID lets a later accept or deny report who already
		// decided this application.
		guildApply.setApplyPlayerName(player.getName());
		guildApply.setApplyPlayerUuid(player.getUniqueId().toString());
		GuildApplyService.getInstance().updateById(guildApply);

		addGuildPlayer(player, guildApply.getPlayerName(), guildApply.getPlayerUuid(), guildInfo);

	}

	/**
	 * Builds a new member record at role GuildRoleEnum.FOUR, with all money totals at zero and the
	 * guild's PvP status. player is the approver and may be null; in that case the welcome message
	 * names the configured joinMode.auto text instead of an approver.
	 */
	public static void addGuildPlayer(Player player, String playerName, String playerUuid, GuildInfo guildInfo) {
		GuildPlayer guildPlayer = new GuildPlayer();
		guildPlayer.setGuildInfoId(guildInfo.getId());
		guildPlayer.setGuildInfoName(guildInfo.getGuildName());
		guildPlayer.setPlayerName(playerName);
		guildPlayer.setPlayerUuid(playerUuid);
		guildPlayer.setMoney(0);
		guildPlayer.setTotalMoney(0);
		guildPlayer.setGuildMoney(0);
		guildPlayer.setRoleId(GuildRoleEnum.FOUR.getRoleId());
		guildPlayer.setJoinTime(new Date());
		guildPlayer.setLastJoinTime(new Date());
		guildPlayer.setPvpStatus(guildInfo.getPvpStatus());
		GuildPlayerService.getInstance().add(guildPlayer);
		// Only an applicant who is online gets an entry in PLAYER_GUILD_MAP, keyed by their UUID.
		Player applyPlayer = BaseUtil.getOnlinePlayer(playerName).orElse(null);
		if (applyPlayer != null) {
			GuildConstants.PLAYER_GUILD_MAP.put(applyPlayer.getUniqueId(), guildPlayer);
		}

		GuildInfoService.getInstance().addMemberCount(guildInfo.getId(), 1);
		// playerUuid must be a valid UUID string, because UUID.fromString throws
		// IllegalArgumentException otherwise.
		GuildUtil.callPlayerJoinGuildEvent(UUID.fromString(playerUuid), guildInfo.getId());

		// The welcome sent to the applicant fills ${player} with the approver's name, or the
		// auto-join text, and ${guild_name} with the guild name.
		String joinApplyAcceptMsg = BaseUtil.getLangMsg("joinApplyAcceptMsg", "");
		if (player != null) {
			MessageApi.sendMessage(player, BaseUtil.getLangMsg("acceptSucceedMsg").replace("${player}", playerName));
			joinApplyAcceptMsg = joinApplyAcceptMsg.replace("${player}", player.getName()).replace("${guild_name}", guildInfo.getGuildName());
		} else {
			joinApplyAcceptMsg = joinApplyAcceptMsg.replace("${player}", ConfigUtil.SETTING_CONFIG.getString("joinMode.auto", "")).replace("${guild_name}", guildInfo.getGuildName());
		}
		MessageApi.sendMessage(playerName, joinApplyAcceptMsg);

		// 给称号
		PlayerTitleUtil.getInstance().addGuildPlayerTitle(playerName, guildInfo.getTitleId());

	}
}
