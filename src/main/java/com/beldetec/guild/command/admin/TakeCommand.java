/*
 * Admin command that deducts an amount from a named player's money, a guild's money or a guild's
 * prosperity, in the form "take <type> <name> <amount>". The arguments are checked and parsed on
 * the calling thread. Resolving the name, the deduction through PlayerGuildApi and the result
 * message then run in an asynchronous Bukkit task.
 */
package com.beldetec.guild.command.admin;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.api.PlayerGuildApi;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildPlayerService;

import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * @Description :扣除玩家或公会的资金、繁荣度
 */
public class TakeCommand implements IHandyCommandEvent {


	@Override
	public String command() {
		return "take";
	}

	@Override
	public String permission() {
		return "playerGuild.take";
	}

	@Override
	public void onCommand(CommandSender sender, Command command, String label, String[] args) {
		// args[0] is the subcommand itself, so the type, target name and amount sit in args[1] to
		// args[3].
		AssertUtil.notTrue(args.length < 4, sender, BaseUtil.getLangMsg("paramFailureMsg"));
		// Lowercasing with Locale.ROOT lets the type match the switch regardless of case, e.g.
		// "GuildMoney" selects "guildmoney".
		String type = args[1].toLowerCase(Locale.ROOT);
		String name = args[2];
		Integer number = AssertUtil.isNumericToInt(args[3], sender, BaseUtil.getLangMsg("amountFailureMsg"));
		new BukkitRunnable() {
			@Override
			public void run() {
				String useName = name;
				// The placeholder ${guildName} is replaced by the sender's own guild name, which
				// requires the sender to be a player who belongs to a guild.
				if ("${guildName}".equalsIgnoreCase(name)) {
					if (BaseUtil.isNotPlayer(sender)) {
						MessageApi.sendMessage(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));
						return;
					}
					Player player = (Player) sender;
					GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
					if (guildPlayer == null) {
						player.sendMessage(BaseUtil.getLangMsg("noGuildMsg"));
						return;
					}
					useName = guildPlayer.getGuildInfoName();
				}
				// ${player} resolves to the sender's own name; both checks compare against the raw
				// argument, so at most one of them applies.
				if ("${player}".equalsIgnoreCase(name)) {
					if (BaseUtil.isNotPlayer(sender)) {
						MessageApi.sendMessage(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));
						return;
					}
					Player player = (Player) sender;
					useName = player.getName();
				}
				boolean success;
				switch (type) {
					case "player":
						success = PlayerGuildApi.getInstance().takePlayerMoneyByName(useName, number);
						break;
					case "guildmoney":
						success = PlayerGuildApi.getInstance().takeGuildMoneyByName(useName, number);
						break;
					case "guildactive":
						success = PlayerGuildApi.getInstance().takeGuildProsperityDegreeByName(useName, number);
						break;
					// An unknown type reports the parameter error and deducts nothing.
					default:
						MessageApi.sendMessage(sender, BaseUtil.getLangMsg("paramFailureMsg"));
						return;
				}
				MessageApi.sendMessage(sender, BaseUtil.getLangMsg(success ? "succeedMsg" : "failureMsg"));
			}
		}.runTaskAsynchronously(PlayerGuild.getInstance());
	}
}
