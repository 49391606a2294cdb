/*
 * Player subcommand "open" shows the guild list GUI: the sender must be a player, the list is
 * built asynchronously by GuildOpenGui with the requested sort name, and the inventory is opened
 * back on the main thread through runTask.
 */
package com.beldetec.guild.command.player;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuildSortEnum;
import com.beldetec.guild.inventory.GuildOpenGui;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * @Description 打开公会列表的命令
 */
public class OpenCommand implements IHandyCommandEvent {

    @Override
    public String command() {
        return "open";
    }

    @Override
    public String permission() {
        return "playerGuild.open";
    }

    @Override
    public void onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Console senders are refused before anything is scheduled.
        Player player = AssertUtil.notPlayer(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));
        // args[1] names a GuildSortEnum; without it the list is sorted by prosperity.
        String sortName = args.length > 1 ? args[1] : GuildSortEnum.PROSPERITY_DEGREE.getName();
        // sortName is passed through unchecked, so GuildOpenGui decides what an unknown sort name
        // does.
        new BukkitRunnable() {
            @Override
            public void run() {
                Inventory inventory = GuildOpenGui.getInstance().createGui(player, sortName);
                // Inventory opening returns to the main thread, where Bukkit expects it.
                Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }

}
