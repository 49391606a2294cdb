/*
 * Lets an admin set a number on a guild or a player, in the form set
 * <guildMoney|guildActive|player> <name> <amount>. The argument count and the amount are checked
 * on the calling thread. Name placeholders are resolved and the matching PlayerGuildApi setter is
 * called in an async task. The sender is then told success or failure from the setter's boolean.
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
 * @Description : 管理员设置相应的数值命令
 */
public class SetCommand implements IHandyCommandEvent {

    @Override
    public String command() {
        return "set";
    }

    @Override
    public String permission() {
        return "playerGuild.set";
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
        // Four arguments are needed: the subcommand, type, name and amount, for example "set
        // guildMoney Alpha 500".
        AssertUtil.notTrue(args.length < 4, sender, BaseUtil.getLangMsg("paramFailureMsg"));
        // Lowercasing with Locale.ROOT lets "guildMoney" and "GUILDMONEY" both match the lowercase
        // switch labels, whatever the server locale is.
        String type = args[1].toLowerCase(Locale.ROOT);
        String name = args[2];
        // The amount is parsed before the task is scheduled, so a bad number is reported straight
        // away.
        Integer number = AssertUtil.isNumericToInt(args[3], sender, BaseUtil.getLangMsg("amountFailureMsg"));
        new BukkitRunnable() {
            @Override
            public void run() {
                // An anonymous class can only capture an effectively final name, so this mutable
                // copy is what the placeholder branches overwrite.
                String useName = name;
                // "${guildName}" stands for the sender's own guild. The sender must be a player
                // who is in a guild, and that guild's name is used instead.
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
                // "${player}" stands for the sender's own name. Both checks compare the original
                // name, so at most one of the two replacements applies.
                if ("${player}".equalsIgnoreCase(name)) {
                    if (BaseUtil.isNotPlayer(sender)) {
                        MessageApi.sendMessage(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));
                        return;
                    }
                    Player player = (Player) sender;
                    useName = player.getName();
                }
                boolean success;
                // "guildmoney" sets guild money, "guildactive" sets prosperity degree and "player"
                // sets the player's money. Any other type sends the parameter error and calls no
                // setter.
                switch (type) {
                    case "guildmoney":
                        success = PlayerGuildApi.getInstance().setGuildMoneyByName(useName, number);
                        break;
                    case "guildactive":
                        success = PlayerGuildApi.getInstance().setGuildProsperityDegreeByName(useName, number);
                        break;
                    case "player":
                        success = PlayerGuildApi.getInstance().setPlayerMoneyByName(useName, number);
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
