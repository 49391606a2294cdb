/*
 * Checks a requested guild name and, when every check passes, opens the guild-creation inventory
 * for the player. onCommand takes the name from the second argument and passes it to create, which
 * works in an asynchronous Bukkit task. The task checks the length limit, the color-code
 * permission and the blacklist, then looks up existing membership and a duplicate name, and each
 * failed check messages the player and ends the task. The inventory is built on the async thread
 * and opened on the server thread.
 */
package com.beldetec.guild.command.player;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.inventory.GuildCreateGui;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * @Description 创建公会命令
 */
public class CreateCommand implements IHandyCommandEvent {

    @Override
    public String command() {
        return "create";
    }

    @Override
    public String permission() {
        return "playerGuild.create";
    }

    @Override
    public void onCommand(CommandSender sender, Command command, String label, String[] args) {
        // args[1] is read below, so fewer than two arguments is the case handed to AssertUtil as
        // the parameter failure.
        AssertUtil.notTrue(args.length < 2, sender, BaseUtil.getLangMsg("paramFailureMsg"));
        Player player = AssertUtil.notPlayer(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));
        String guildName = args[1].trim();
        create(player, guildName);
    }

    public static void create(Player player, String guildName) {
        new BukkitRunnable() {
            @Override
            public void run() {
                int guildNameLength = ConfigUtil.CREATE_CONFIG.getInt("guildNameLength");
                // The limit applies to the name after BaseUtil.stripColor and is strict: with
                // guildNameLength 5, a stripped name of 5 characters passes and one of 6 is
                // refused, with ${length} shown as 5.
                if (BaseUtil.stripColor(guildName).length() > guildNameLength) {
                    String lengthFailureMsg = ConfigUtil.CREATE_CONFIG.getString("lengthFailureMsg", "")
                            .replace("${length}", guildNameLength + "");
                    MessageApi.sendMessage(player, lengthFailureMsg);
                    return;
                }
                // Either color prefix character anywhere in the name needs the separate color
                // node; without it the name is refused even if it fits the length.
                if ((guildName.contains("&") || guildName.contains("§")) && !player.hasPermission("playerguild.create.color")) {
                    String colorFailureMsg = ConfigUtil.CREATE_CONFIG.getString("colorFailureMsg", "&4你没有 &aplayerguild.create.color &4权限来创建彩色名称的公会");
                    MessageApi.sendMessage(player, colorFailureMsg);
                    return;
                }
                List<String> nameBlackList = ConfigUtil.CREATE_CONFIG.getStringList("nameBlackList");
                // Entries match as case-sensitive substrings, and the first match is the one named
                // in the message; an empty list lets every name through.
                for (String nameBlack : nameBlackList) {
                    if (guildName.contains(nameBlack)) {
                        String nameBlackListFailureMsg = ConfigUtil.CREATE_CONFIG.getString("nameBlackListFailureMsg", "")
                                .replace("${name}", nameBlack);
                        MessageApi.sendMessage(player, nameBlackListFailureMsg);
                        return;
                    }
                }
                // These lookups run only after the text checks pass; a player who already has a
                // guild record cannot create another guild.
                GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                if (guildPlayer != null) {
                    MessageApi.sendMessage(player, ConfigUtil.CREATE_CONFIG.getString("haveGuild"));
                    return;
                }
                GuildInfo info = GuildInfoService.getInstance().findByGuildName(guildName);
                if (info != null) {
                    MessageApi.sendMessage(player, ConfigUtil.CREATE_CONFIG.getString("duplicateName"));
                    return;
                }
                Inventory inventory = GuildCreateGui.getInstance().createGui(player, guildName);
                // Bukkit inventory actions belong on the main thread, so opening is scheduled
                // there instead of being done in this async task.
                Bukkit.getScheduler().runTask(PlayerGuild.getInstance(),
                        () -> player.openInventory(inventory));
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }

}
