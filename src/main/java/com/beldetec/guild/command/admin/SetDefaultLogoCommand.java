/*
 * Registers the item the admin is holding as a free default guild logo. On the calling thread it
 * checks that a player holds something and sets that stack's amount to 1. In an async task it
 * serializes the item and stores a GuildLogoShop row with price 0, default flag 1 and a level
 * taken from the second argument, or 1 if there is none. The sender is told success when the
 * service returns a positive id.
 */
package com.beldetec.guild.command.admin;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.enter.GuildLogoShop;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildLogoShopService;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * @Description : 设置默认logo
 */
public class SetDefaultLogoCommand implements IHandyCommandEvent {
    @Override
    public String command() {
        return "setDefaultLogo";
    }

    @Override
    public String permission() {
        return "playerGuild.setDefaultLogo";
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
        // Air means an empty hand, which is rejected with the noAir message.
        AssertUtil.notTrue(Material.AIR.equals(itemInMainHand.getType()), sender, BaseUtil.getLangMsg("noAir"));
        // The amount is set to 1 before serializing, so the stored logo is a single item whatever
        // count was held.
        itemInMainHand.setAmount(1);
        new BukkitRunnable() {
            @Override
            public void run() {
                GuildLogoShop guildLogoShop = new GuildLogoShop();
                guildLogoShop.setItemStack(ItemStackUtil.itemStackSerialize(itemInMainHand));
                guildLogoShop.setPrice(0);
                int level = 1;
                // The level defaults to 1; for example, "setDefaultLogo 3" ties the logo to level
                // 3.
                if (args.length > 1) {
                    level = BaseUtil.isNumericToInt(args[1]);
                }
                guildLogoShop.setLevel(level);
                guildLogoShop.setDefaultLogoFlag(1);
                int logoId = GuildLogoShopService.getInstance().add(guildLogoShop);
                // add returns the new id, and only a value above 0 is reported as success.
                MessageApi.sendMessage(sender, BaseUtil.getLangMsg(logoId > 0 ? "succeedMsg" : "failureMsg"));
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }
}
