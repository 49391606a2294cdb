/*
 * Gives back items that were stored under a player name for guild battles. An admin runs it in
 * game with a name. The stored rows for that name are deserialized and added to the sender's own
 * inventory, then deleted so they cannot be restored twice. Reply texts come from the kit PVP
 * config.
 */
package com.beldetec.guild.command.admin;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.enter.GuildPlayerItem;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildPlayerItemService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * @Description : 工会比赛物品恢复
 */
public class RestoreCommand implements IHandyCommandEvent {
    @Override
    public String command() {
        return "restore";
    }

    @Override
    public String permission() {
        return "playerGuild.restore";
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
        // args[1] is needed; it is the name whose stored items are restored, and it is trimmed
        // before the lookup.
        AssertUtil.notTrue(args.length < 2, sender, BaseUtil.getLangMsg("paramFailureMsg"));
        // The sender must be a player, because the items go into the sender's inventory.
        Player player = AssertUtil.notPlayer(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));
        String playerName = args[1].trim();
        // This uses runTask, not runTaskAsynchronously, so the lookup, the inventory changes and
        // the delete all run on the main thread.
        new BukkitRunnable() {

            @Override
            public void run() {
                List<GuildPlayerItem> guildPlayerItems = GuildPlayerItemService.getInstance().findByPlayerName(playerName);
                if (CollUtil.isEmpty(guildPlayerItems)) {
                    MessageApi.sendMessage(player, ConfigUtil.KIT_PVP_CONFIG.getString("noItem"));
                    return;
                }
                for (GuildPlayerItem guildPlayerItem : guildPlayerItems) {
                    ItemStack itemStack = ItemStackUtil.itemStackDeserialize(guildPlayerItem.getItemStack());
                    // The stack's own amount is passed, so each stored stack is added whole.
                    ItemStackUtil.addItem(player.getInventory(), itemStack, itemStack.getAmount());
                }
                // The delete comes after the loop, so if any add throws, the rows stay for a later
                // retry.
                GuildPlayerItemService.getInstance().delByPlayerName(playerName);
                MessageApi.sendMessage(player, ConfigUtil.KIT_PVP_CONFIG.getString("restore"));
            }
        }.runTask(PlayerGuild.getInstance());
    }
}
