/*
 * Lets a guild officer refuse a pending join application by its id. deny runs the same role,
 * ownership and status checks as AcceptCommand.accept. It then marks the application refused with
 * the officer as decider, saves it, and notifies the officer and, if online, the applicant. No
 * membership or other application changes.
 */
package com.beldetec.guild.command.function;

import com.beldetec.guild.constants.ApplyTypeEnum;
import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.enter.GuildApply;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildApplyService;
import com.beldetec.guild.service.GuildPlayerService;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * @Description :拒绝加入申请
 */
public class DenyCommand implements IHandyCommandEvent {


	@Override
	public String command() {
		return "deny";
	}

	@Override
	public String permission() {
		return "playerGuild.deny";
	}

	@Override
	public void onCommand(CommandSender sender, Command command, String label, String[] args) {

		// args[1] holds the numeric application id.
		AssertUtil.notTrue(args.length < 2, sender, BaseUtil.getLangMsg("paramFailureMsg"));
		Integer applyId = AssertUtil.isNumericToInt(args[1], sender, BaseUtil.getLangMsg("amountFailureMsg"));
		Player player = AssertUtil.notPlayer(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));
		deny(player, applyId);
	}

	/**
	 * 拒绝指定加入申请
	 *
	 * @param player  player
	 * @param applyId applyId
	 */
	public static synchronized void deny(Player player, Integer applyId) {
		// deny is static synchronized, so its calls run one at a time; the lock is
		// DenyCommand.class, separate from AcceptCommand's lock.
		GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
		if (guildPlayer == null) {
			player.sendMessage(BaseUtil.getLangMsg("noGuildMsg"));
			return;
		}
		// Only members whose role id is at most that of GuildRoleEnum.TWO may refuse.
		if (guildPlayer.getRoleId() > GuildRoleEnum.TWO.getRoleId()) {
			player.sendMessage(BaseUtil.getLangMsg("noPermission"));
			return;
		}
		GuildApply guildApply = GuildApplyService.getInstance().findById(applyId);
		// Applications of other guilds are treated as not found.
		if (guildApply == null || !guildPlayer.getGuildInfoId().equals(guildApply.getGuildInfoId())) {
			player.sendMessage(BaseUtil.getLangMsg("noApply"));
			return;
		}
		// A cancelled application cannot be refused, e.g. one voided when AcceptCommand enrolled
		// the applicant elsewhere.
		if (ApplyTypeEnum.CANCEL.getId().equals(guildApply.getApplyResult())) {
			player.sendMessage(BaseUtil.getLangMsg("joinApplyCancelMsg").replace("${player}", guildApply.getPlayerName()));
			return;
		}

		// 不是审核中
		if (!ApplyTypeEnum.PENDING.getId().equals(guildApply.getApplyResult())) {
			player.sendMessage(BaseUtil.getLangMsg("refuseFailureMsg").replace("${applyPlayerName}", guildApply.getApplyPlayerName()));
			return;
		}


		// Recording the refusing officer lets a later accept or deny report who decided.
		guildApply.setApplyResult(ApplyTypeEnum.REFUSE.getId());
		guildApply.setApplyPlayerName(player.getName());
		guildApply.setApplyPlayerUuid(player.getUniqueId().toString());
		GuildApplyService.getInstance().updateById(guildApply);
		player.sendMessage(BaseUtil.getLangMsg("refuseSucceedMsg").replace("${player}", guildApply.getPlayerName()));
		// Bukkit.getPlayer returns null for an applicant who is not online, and that applicant
		// then gets no notice.
		Player applyPlayer = Bukkit.getPlayer(guildApply.getPlayerName());
		if (applyPlayer != null && applyPlayer.isOnline()) {
			MessageApi.sendMessage(applyPlayer,
					BaseUtil.getLangMsg("joinApplyRefuseMsg")
							.replace("${player}", guildPlayer.getPlayerName())
							.replace("${guild_name}", guildPlayer.getGuildInfoName())
			);
		}
	}
}
