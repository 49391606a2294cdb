/*
 * Opens the guild inventory chosen by an optional argument, or the guild-browsing inventory when
 * the player has no guild. The membership lookup and inventory building run in an asynchronous
 * Bukkit task, and the finished inventory is handed back to the main server thread to be opened.
 * For members, the second argument names a screen, and each screen is built from the member's
 * guild id.
 */
package com.beldetec.guild.command.player;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuildSortEnum;
import com.beldetec.guild.constants.ShopSearchEnum;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.inventory.GuildActivityGui;
import com.beldetec.guild.inventory.GuildBankGui;
import com.beldetec.guild.inventory.GuildMemberGui;
import com.beldetec.guild.inventory.GuildNoticeGui;
import com.beldetec.guild.inventory.GuildOpenGui;
import com.beldetec.guild.inventory.GuildSacredStoneGui;
import com.beldetec.guild.inventory.GuildShopGui;
import com.beldetec.guild.inventory.GuildSignInGui;
import com.beldetec.guild.inventory.GuildTaskGui;
import com.beldetec.guild.inventory.GuildTitleGui;
import com.beldetec.guild.inventory.GuildViewGui;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildPlayerService;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * @Description 打开玩家公会的命令
 */
public class MeCommand implements IHandyCommandEvent {

    @Override
    public String command() {
        return "me";
    }

    @Override
    public String permission() {
        return "playerGuild.me";
    }

    @Override
    public void onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // No argument count is checked here, because the subcommand alone is enough.
        Player player = AssertUtil.notPlayer(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));
        new BukkitRunnable() {
            @Override
            public void run() {
                GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                // The variable is assigned exactly once on every path, including default, which
                // keeps it effectively final so the lambda below can capture it.
                Inventory inventory;
                if (guildPlayer == null) {
                    // 打开未加入公会的gui
                    inventory = GuildOpenGui.getInstance().createGui(player, GuildSortEnum.PROSPERITY_DEGREE.getName());
                } else {
                    String type = "me";
                    // Without a second argument the type stays "me", which is the player's own
                    // guild view.
                    if (args.length > 1) {
                        type = args[1];
                    }
                    // Lower-casing makes the match case-insensitive, so "SignIn" and "signin" both
                    // open the sign-in screen.
                    switch (type.toLowerCase()) {
                        case "activity":
                            inventory = GuildActivityGui.getInstance().createGui(player, guildPlayer.getGuildInfoId());
                            break;
                        case "sacredstone":
                            inventory = GuildSacredStoneGui.getInstance().createGui(player, guildPlayer.getGuildInfoId());
                            break;
                        case "signin":
                            inventory = GuildSignInGui.getInstance().createGui(player, guildPlayer.getGuildInfoId());
                            break;
                        // The three shop screens differ only in the ShopSearchEnum type passed:
                        // ALL, SYSTEM or PLAYER.
                        case "shop":
                            inventory = GuildShopGui.getInstance().createGui(player,
                                    guildPlayer.getGuildInfoId(), ShopSearchEnum.ALL.getType());
                            break;
                        case "systemshop":
                            inventory = GuildShopGui.getInstance().createGui(player,
                                    guildPlayer.getGuildInfoId(), ShopSearchEnum.SYSTEM.getType());
                            break;
                        case "playershop":
                            inventory = GuildShopGui.getInstance().createGui(player,
                                    guildPlayer.getGuildInfoId(), ShopSearchEnum.PLAYER.getType());
                            break;
                        case "bank":
                            inventory = GuildBankGui.getInstance().createGui(player, guildPlayer.getGuildInfoId());
                            break;
                        case "member":
                            inventory = GuildMemberGui.getInstance().createGui(player, guildPlayer.getGuildInfoId());
                            break;
                        case "task":
                            inventory = GuildTaskGui.getInstance().createGui(player, guildPlayer.getGuildInfoId());
                            break;
                        case "title":
                            inventory = GuildTitleGui.getInstance().createGui(player, guildPlayer.getGuildInfoId());
                            break;
                        case "notice":
                            inventory = GuildNoticeGui.getInstance().createGui(player,
                                    guildPlayer.getGuildInfoId(), "all");
                            break;
                        case "me":
                        // Any unknown type also lands here, so a misspelled argument opens the
                        // guild view instead of giving an error.
                        default:
                            // 打开自己所在公会的gui
                            inventory = GuildViewGui.getInstance().createGui(player, guildPlayer.getGuildInfoId());
                            break;
                    }
                }
                // Bukkit inventory actions belong on the main thread, so opening is scheduled
                // there rather than done in the async task.
                Bukkit.getScheduler().runTask(PlayerGuild.getInstance(),
                        () -> player.openInventory(inventory));
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());

    }

}
