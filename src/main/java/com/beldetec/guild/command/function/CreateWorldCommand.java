/*
 * Lets a guild leader create a world for the guild when the createGuildWorld.enable setting is on.
 * After checking the leader, the guild and any existing world, it builds a world name and alias
 * and hands creation to WorldUtil.
 */
package com.beldetec.guild.command.function;

import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.hook.WorldUtil;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * 创建公会世界
 *
 */
public class CreateWorldCommand implements IHandyCommandEvent {

	@Override
	public String command() {
		return "createWorld";
	}

	@Override
	public String permission() {
		return "playerGuild.createWorld";
	}

	@Override
	public void onCommand(CommandSender sender, Command command, String label, String[] args) {
		Player player = AssertUtil.notPlayer(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));
		// With the setting off, the player is told they lack permission rather than that the
		// feature is disabled.
		boolean enable = ConfigUtil.SETTING_CONFIG.getBoolean("createGuildWorld.enable");
		if (!enable) {
			MessageApi.sendMessage(player, BaseUtil.getLangMsg("noPermission"));
			return;
		}
		// The progress message is sent before the checks in createWorld, so it also appears when
		// creation is then refused.
		MessageApi.sendMessage(player, BaseUtil.getLangMsg("createWorldMsg"));
		createWorld(player);
	}

	/**
	 * synchronized locks this command instance, so calls through the same instance check and
	 * request the world one at a time.
	 */
	public synchronized void createWorld(Player player) {
		GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());

		if (guildPlayer == null) {
			player.sendMessage(BaseUtil.getLangMsg("noGuildMsg"));
			return;
		}
		// 不是会长
		if (!GuildRoleEnum.ONE.getRoleId().equals(guildPlayer.getRoleId())) {
			player.sendMessage(BaseUtil.getLangMsg("noPermission"));
			return;
		}

		// 公会信息
		GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildPlayer.getGuildInfoId());

		if (guildInfo == null) {
			player.sendMessage(BaseUtil.getLangMsg("noGuildMsg"));
			return;
		}

		// A non-empty world name on the guild means a world already exists, so each guild gets at
		// most one through this command.
		if (StrUtil.isNotEmpty(guildInfo.getWorldName())) {
			MessageApi.sendMessage(player, ConfigUtil.WORLD_CONFIG.getString("HasBeenCreated"));
			return;
		}

		String format = ConfigUtil.SETTING_CONFIG.getString("createGuildWorld.format", "world_guild/");

		String dateFormat = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

		// The name joins the configured prefix, the lowercased player name and a 14-digit
		// timestamp, e.g. "world_guild/" + "steve" + "_" gives "world_guild/steve_" followed by
		// the yyyyMMddHHmmss digits.
		String worldName = format + player.getName().toLowerCase() + "_" + dateFormat;

		// The alias comes from the aliasName setting with ${guildName} replaced; with no setting
		// it is just the guild name.
		String aliasName = ConfigUtil.WORLD_CONFIG.getString("aliasName", "${guildName}").replace("${guildName}", guildPlayer.getGuildInfoName());
		WorldUtil.getInstance().createWorld(player, guildPlayer.getGuildInfoId(), worldName, aliasName);
	}
}
