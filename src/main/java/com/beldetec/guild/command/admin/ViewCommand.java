/*
 * Admin subcommand "view" opens one of five management GUIs (location, shop, logo, equipment or
 * notice) chosen by args[1], matched case-insensitively. Arguments and sender are checked on the
 * command thread, the chosen GUI is built in an async scheduler task, and the finished inventory
 * is handed back to the main thread with runTask, since Bukkit expects inventories to be opened
 * there.
 */
package com.beldetec.guild.command.admin;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.inventory.ViewEquipmentGui;
import com.beldetec.guild.inventory.ViewLocationGui;
import com.beldetec.guild.inventory.ViewLogoShopGui;
import com.beldetec.guild.inventory.ViewNoticeGui;
import com.beldetec.guild.inventory.ViewShopGui;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;

import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * @Description : 管理视图 location|shop|logo|equipment|notice
 */
public class ViewCommand implements IHandyCommandEvent {
    @Override
    public String command() {
        return "view";
    }

    @Override
    public String permission() {
        return "playerGuild.view";
    }

    @Override
    public void onCommand(CommandSender sender, Command command, String label, String[] args) {
        // args[0] is the subcommand itself, so fewer than two entries means no view type was
        // given.
        AssertUtil.notTrue(args.length < 2, sender, BaseUtil.getLangMsg("paramFailureMsg"));
        // Console senders are refused because every view opens an inventory for a player.
        Player player = AssertUtil.notPlayer(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));
        // Locale.ROOT keeps the lowercasing independent of the server's default locale, so "SHOP"
        // matches "shop" on any host.
        String type = args[1].toLowerCase(Locale.ROOT);
        // GUI building runs off the main thread; type and player are effectively final locals
        // captured by the task.
        new BukkitRunnable() {
            @Override
            public void run() {
                Inventory inventory;
                switch (type) {
                    case "location":
                        inventory = ViewLocationGui.getInstance().createGui(player);
                        break;
                    case "shop":
                        inventory = ViewShopGui.getInstance().createGui(player);
                        break;
                    case "logo":
                        inventory = ViewLogoShopGui.getInstance().createGui(player);
                        break;
                    case "equipment":
                        inventory = ViewEquipmentGui.getInstance().createGui(player);
                        break;
                    case "notice":
                        inventory = ViewNoticeGui.getInstance().createGui(player);
                        break;
                    // An unknown type is only noticed here, inside the async task, so the error
                    // goes to the player and nothing is opened.
                    default:
                        MessageApi.sendMessage(player, BaseUtil.getLangMsg("paramFailureMsg"));
                        return;
                }
                // Opening is scheduled back onto the main server thread.
                Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }
}
