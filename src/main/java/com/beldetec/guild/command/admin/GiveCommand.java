/*
 * Registers the admin command that grants guild money, guild prosperity degree or player money
 * through PlayerGuildApi. Type, target name and amount are parsed on the calling thread. Inside an
 * asynchronous task, the placeholder names ${guildName} and ${player} are first resolved from the
 * sender. The amount is then routed by type.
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

public class GiveCommand implements IHandyCommandEvent {

    @Override
    public String command() {
        return "give";
    }

    @Override
    public String permission() {
        return "playerGuild.give";
    }

    @Override
    public void onCommand(CommandSender sender, Command command, String label, final String[] args) {
        // Four entries are required: args[1] is the type, args[2] the target name and args[3] the
        // amount.
        AssertUtil.notTrue(args.length < 4, sender, BaseUtil.getLangMsg("paramFailureMsg"));
        // Locale.ROOT lowercases the type the same way on every server locale, so "GuildMoney"
        // always matches the "guildmoney" case below.
        final String type = args[1].toLowerCase(Locale.ROOT);
        final String name = args[2];
        final Integer number = AssertUtil.isNumericToInt(args[3], sender, BaseUtil.getLangMsg("amountFailureMsg"));
        new BukkitRunnable() {
            @Override
            public void run() {
                String useName = name;
                // ${guildName} means the sender's own guild, so it needs a player sender who is in
                // a guild. For example, a player in guild Alpha running "give guildmoney
                // ${guildName} 100" calls giveGuildMoneyByName("Alpha", 100).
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
                // ${player} is replaced by the sender's own name. Both placeholder checks compare
                // against the original name, so at most one of them applies.
                if ("${player}".equalsIgnoreCase(name)) {
                    if (BaseUtil.isNotPlayer(sender)) {
                        MessageApi.sendMessage(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));
                        return;
                    }
                    Player player = (Player) sender;
                    useName = player.getName();
                }
                // The type is checked only after the placeholders are resolved, so an invalid type
                // can still trigger the guild lookup before paramFailureMsg is sent.
                boolean success;
                switch (type) {
                    case "guildmoney":
                        success = PlayerGuildApi.getInstance().giveGuildMoneyByName(useName, number);
                        break;
                    case "guildactive":
                        success = PlayerGuildApi.getInstance().giveGuildProsperityDegreeByName(useName, number);
                        break;
                    case "player":
                        success = PlayerGuildApi.getInstance().givePlayerMoneyByName(useName, number);
                        break;
                    default:
                        MessageApi.sendMessage(sender, BaseUtil.getLangMsg("paramFailureMsg"));
                        return;
                }
                MessageApi.sendMessage(sender, BaseUtil.getLangMsg(success ? "succeedMsg" : "failureMsg"));
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }
}
