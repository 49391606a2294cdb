/*
 * Stores the item the admin is holding as a guild equipment entry, optionally tied to a slot named
 * in the second argument. The player check and the non-air check run on the calling thread.
 * Serializing and inserting run in an async task, and the sender is told success when the returned
 * id is positive.
 */
package com.beldetec.guild.command.admin;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.EquipmentSlotEnum;
import com.beldetec.guild.enter.GuildEquipment;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildEquipmentService;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * @Description : 设置装备
 */
public class SetEquipmentCommand implements IHandyCommandEvent {
    @Override
    public String command() {
        return "setEquipment";
    }

    @Override
    public String permission() {
        return "playerGuild.setEquipment";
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
        Player player = AssertUtil.notPlayer(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));
        ItemStack itemInMainHand = ItemStackUtil.getItemInMainHand(player.getInventory());
        // Air means an empty hand, which is rejected with the noAir message before anything is
        // scheduled.
        AssertUtil.notTrue(Material.AIR.equals(itemInMainHand.getType()), sender, BaseUtil.getLangMsg("noAir"));
        new BukkitRunnable() {
            @Override
            public void run() {
                GuildEquipment guildEquipment = new GuildEquipment();
                // A missing or unknown slot name skips setSlot instead of failing, so the item is
                // still saved.
                if (args.length > 1) {
                    EquipmentSlotEnum equipmentSlotEnum = EquipmentSlotEnum.getType(args[1]);
                    if (equipmentSlotEnum != null) {
                        guildEquipment.setSlot(equipmentSlotEnum.getType());
                    }
                }
                // Unlike the default-logo command, this leaves the stack amount unchanged, so the
                // stored item keeps the count that was held.
                guildEquipment.setItemStack(ItemStackUtil.itemStackSerialize(itemInMainHand));
                int equipmentId = GuildEquipmentService.getInstance().add(guildEquipment);
                MessageApi.sendMessage(sender, BaseUtil.getLangMsg(equipmentId > 0 ? "succeedMsg" : "failureMsg"));
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }
}
