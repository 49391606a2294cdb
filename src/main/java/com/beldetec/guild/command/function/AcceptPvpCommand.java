/*
 * Records that the sending player has accepted preparation for a guild battle, checking two
 * separate registries in turn: the match one in MatchConstants and the season one in
 * SeasonConstants. Each registry maps a guild id to the UUIDs of members who accepted, and only
 * guilds already present in a map can be joined. Each check runs in its own asynchronous task, so
 * one command may add the player to both. The match path also opens the location selection GUI
 * back on the main thread.
 */
package com.beldetec.guild.command.function;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.MatchConstants;
import com.beldetec.guild.constants.SeasonConstants;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.inventory.GuildSelectLocationGui;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * @Description :接受公会战
 */
public class AcceptPvpCommand implements IHandyCommandEvent {

	@Override
	public String command() {
		return "acceptPvp";
	}

	@Override
	public String permission() {
		return "playerGuild.acceptPvp";
	}

	@Override
	public void onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Both methods run on every call, and each returns early on its own when its registry is
		// empty.
		Player player = AssertUtil.notPlayer(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));
		match(player);
		season(player);
	}

	private void match(final Player player) {

		//活动准备对象
		final Map<Integer, List<UUID>> pvpPlayerMap = MatchConstants.GUILD_PVP_PREPARATION_MAP;
		// An empty registry means no battle is preparing, so no task is scheduled and no message
		// is sent.
		if (pvpPlayerMap.size() < 1) {
			return;
		}
		new BukkitRunnable() {
			@Override
			public void run() {
				GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
				if (guildPlayer == null) {
					MessageApi.sendMessage(player, ConfigUtil.ACTIVITY_CONFIG.getString("matePvpNotPrepareMsg"));
					return;
				}
				// A guild missing from the map was not entered in this battle, so the player is
				// told they are not prepared.
				List<UUID> uuidList = pvpPlayerMap.get(guildPlayer.getGuildInfoId());
				if (uuidList == null) {
					MessageApi.sendMessage(player, ConfigUtil.ACTIVITY_CONFIG.getString("matePvpNotPrepareMsg"));
					return;
				}
				// 已经接受准备了
				if (uuidList.contains(player.getUniqueId())) {
					MessageApi.sendMessage(player, ConfigUtil.ACTIVITY_CONFIG.getString("matePvpAcceptPrepareMsg"));
					return;
				}
				// The list is modified in place, so the put below stores the same list instance
				// back under the guild id.
				uuidList.add(player.getUniqueId());
				pvpPlayerMap.put(guildPlayer.getGuildInfoId(), uuidList);
				MessageApi.sendMessage(player, ConfigUtil.ACTIVITY_CONFIG.getString("matePvpAcceptPrepareMsg"));

				// The inventory is built in the async task but shown through runTask, because
				// Bukkit requires inventory opening on the main server thread. closeInventory
				// first clears whatever the player has open.
				final Inventory inventory = GuildSelectLocationGui.getInstance().createGui(player);
				new BukkitRunnable() {
					@Override
					public void run() {
						player.closeInventory();
						player.openInventory(inventory);
					}
				}.runTask(PlayerGuild.getInstance());
			}
		}.runTaskAsynchronously(PlayerGuild.getInstance());
	}

	private void season(final Player player) {
		//活动准备对象
		final Map<Integer, List<UUID>> pvpPlayerMap = SeasonConstants.GUILD_PVP_PREPARATION_MAP;
		// The season path mirrors match, but opens no location GUI after accepting.
		if (pvpPlayerMap.size() < 1) {
			return;
		}
		new BukkitRunnable() {
			@Override
			public void run() {
				GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
				if (guildPlayer == null) {
					MessageApi.sendMessage(player, ConfigUtil.ACTIVITY_CONFIG.getString("matePvpNotPrepareMsg"));
					return;
				}
				List<UUID> uuidList = pvpPlayerMap.get(guildPlayer.getGuildInfoId());
				if (uuidList == null) {
					MessageApi.sendMessage(player, ConfigUtil.ACTIVITY_CONFIG.getString("matePvpNotPrepareMsg"));
					return;
				}
				// 已经接受准备了
				if (uuidList.contains(player.getUniqueId())) {
					MessageApi.sendMessage(player, ConfigUtil.ACTIVITY_CONFIG.getString("matePvpAcceptPrepareMsg"));
					return;
				}
				uuidList.add(player.getUniqueId());
				pvpPlayerMap.put(guildPlayer.getGuildInfoId(), uuidList);
				MessageApi.sendMessage(player, ConfigUtil.ACTIVITY_CONFIG.getString("matePvpAcceptPrepareMsg"));
			}
		}.runTaskAsynchronously(PlayerGuild.getInstance());
	}

}
