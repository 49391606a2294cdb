/*
 * Registers the admin command that adds the item in the sender's main hand to the guild shop. The
 * price, level, purchase limit number and limit type come from the arguments. Parsing and
 * validation run on the calling thread. A single asynchronous Bukkit task then builds the
 * GuildShop row, inserts it and replies to the sender.
 */
package com.beldetec.guild.command.admin;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.ShopBuyLimitTypeEnum;
import com.beldetec.guild.enter.GuildShop;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildShopService;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class AddShopCommand implements IHandyCommandEvent {

    @Override
    public String command() {
        return "addShop";
    }

    @Override
    public String permission() {
        return "playerGuild.addShop";
    }

    /**
     * 添加商店物品
     *
     * @param sender  发送者
     * @param command 命令
     * @param label   标签
     * @param args    参数组
     */
    @Override
    public void onCommand(CommandSender sender, Command command, String label, final String[] args) {
        AssertUtil.notTrue(args.length < 2, sender, BaseUtil.getLangMsg("paramFailureMsg"));
        final Player player = AssertUtil.notPlayer(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));

        // Arguments map by position: args[1] is the price, args[2] the level (default 1), args[3]
        // the limit number (default 0) and args[4] the limit type name. For example, "addShop 50
        // 3" stores price 50, level 3, number 0 and type ONLY.
        Integer price = AssertUtil.isNumericToInt(args[1], sender, BaseUtil.getLangMsg("amountFailureMsg"));
        final ItemStack itemInMainHand = ItemStackUtil.getItemInMainHand(player.getInventory());
        // Unlike the logo commands, this one does not reset the amount to 1, so the serialized
        // stack keeps the quantity the sender is holding.
        AssertUtil.notTrue(Material.AIR.equals(itemInMainHand.getType()), sender, BaseUtil.getLangMsg("noAir"));
        Integer level = 1;
        if (args.length > 2) {
            level = AssertUtil.isNumericToInt(args[2], sender, BaseUtil.getLangMsg("amountFailureMsg"));
        }
        Integer number = 0;
        if (args.length > 3) {
            number = AssertUtil.isNumericToInt(args[3], sender, BaseUtil.getLangMsg("amountFailureMsg"));
        }
        String type = ShopBuyLimitTypeEnum.ONLY.getName();
        if (args.length > 4) {
            // An unrecognized type name gives a null enum, and the error message appends the raw
            // argument so the sender can see which value failed. Only the enum's canonical name is
            // stored, not the text that was typed.
            ShopBuyLimitTypeEnum buyType = ShopBuyLimitTypeEnum.getEnum(args[4]);
            AssertUtil.notNull(buyType, sender, BaseUtil.getLangMsg("typeFailureMsg") + " " + args[4]);
            type = buyType.getName();
        }
        // Final copies are needed because the anonymous task can capture only effectively final
        // locals, and these three locals may be reassigned above.
        final Integer finalLevel = level;
        final Integer finalNumber = number;
        final String finalType = type;
        new BukkitRunnable() {
            @Override
            public void run() {
                GuildShop guildShop = new GuildShop();
                guildShop.setPrice(price);
                guildShop.setLevel(finalLevel);
                guildShop.setNumber(finalNumber);
                guildShop.setType(finalType);
                // Rows added by this command always get guild info id 0.
                guildShop.setGuildInfoId(0);
                guildShop.setItemStack(ItemStackUtil.itemStackSerialize(itemInMainHand));
                int shopId = GuildShopService.getInstance().add(guildShop);
                // A positive value from add counts as success, and 0 or less is reported as
                // failureMsg.
                sender.sendMessage(BaseUtil.getLangMsg(shopId > 0 ? "succeedMsg" : "failureMsg"));
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }
}
