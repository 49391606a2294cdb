/*
 * Registers the admin command that adds a logo item to the logo shop or replaces an existing shop
 * logo, using the item in the sender's main hand. Arguments are checked on the calling thread. The
 * database writes then run in an asynchronous Bukkit task, which sends the reply. When a shop id
 * is given, the new serialized item is also copied to every guild logo and guild info row that
 * refers to that shop id. Otherwise a new non-default shop row is inserted.
 */
package com.beldetec.guild.command.admin;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.enter.GuildLogoShop;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildLogoService;
import com.beldetec.guild.service.GuildLogoShopService;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class AddLogoCommand implements IHandyCommandEvent {

    @Override
    public String command() {
        return "addLogo";
    }

    @Override
    public String permission() {
        return "playerGuild.addLogo";
    }

    @Override
    public void onCommand(CommandSender sender, Command command, String label, final String[] args) {
        // args[1] is the price, args[2] the optional level and args[3] the optional shop id to
        // update, so fewer than two entries cannot supply a price.
        AssertUtil.notTrue(args.length < 2, sender, BaseUtil.getLangMsg("paramFailureMsg"));
        final Player player = AssertUtil.notPlayer(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));
        final Integer price = AssertUtil.isNumericToInt(args[1], sender, BaseUtil.getLangMsg("amountFailureMsg"));
        final ItemStack itemInMainHand = ItemStackUtil.getItemInMainHand(player.getInventory());
        // An empty hand gives an AIR stack, and AIR cannot serve as a logo, so it is rejected
        // before any task is scheduled.
        AssertUtil.notTrue(Material.AIR.equals(itemInMainHand.getType()), sender, BaseUtil.getLangMsg("noAir"));
        // The level defaults to 1. For example, "addLogo 100" gives price 100 and level 1 and
        // inserts a new row, while "addLogo 100 3 7" updates shop row 7 to price 100 and level 3.
        Integer level = 1;
        if (args.length > 2) {
            level = AssertUtil.isNumericToInt(args[2], sender, BaseUtil.getLangMsg("amountFailureMsg"));
        }
        // 单个数量
        itemInMainHand.setAmount(1);
        // The anonymous task can capture only effectively final locals, and level may be
        // reassigned above, so a final copy is made.
        final Integer finalLevel = level;
        new BukkitRunnable() {
            @Override
            public void run() {
                int result;
                // update
                if (args.length > 3) {
                    Integer id = BaseUtil.isNumericToInt(args[3]);
                    GuildLogoShop guildLogoShop = GuildLogoShopService.getInstance().findById(id);
                    if (guildLogoShop == null) {
                        sender.sendMessage(BaseUtil.getLangMsg("failureMsg"));
                        return;
                    }
                    // The item is serialized once, and the same string is written to the shop row
                    // and to both propagation updates below, so all three tables hold an identical
                    // value.
                    String logoName = ItemStackUtil.itemStackSerialize(itemInMainHand);
                    guildLogoShop.setItemStack(logoName);
                    guildLogoShop.setPrice(price);
                    guildLogoShop.setLevel(finalLevel);
                    // result reflects only this shop row. The two propagation updates below do not
                    // affect the reply.
                    result = GuildLogoShopService.getInstance().update(guildLogoShop);
                    // 更新已使用的盟徽
                    GuildLogoService.getInstance().updateLogoNameByLogoId(guildLogoShop.getId(), logoName);
                    GuildInfoService.getInstance().updateLogoByLogoId(guildLogoShop.getId(), logoName);
                } else {
                    GuildLogoShop guildLogoShop = new GuildLogoShop();
                    guildLogoShop.setItemStack(ItemStackUtil.itemStackSerialize(itemInMainHand));
                    guildLogoShop.setPrice(price);
                    guildLogoShop.setLevel(finalLevel);
                    // 非默认logo
                    guildLogoShop.setDefaultLogoFlag(0);
                    result = GuildLogoShopService.getInstance().add(guildLogoShop);
                }
                // Both branches report through the same row count. A result of 0 or less, for
                // example when no row was written, gives failureMsg.
                MessageApi.sendMessage(sender, BaseUtil.getLangMsg(result > 0 ? "succeedMsg" : "failureMsg"));
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }
}
