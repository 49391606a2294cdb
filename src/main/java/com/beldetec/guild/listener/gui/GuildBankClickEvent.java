/*
 * Handles the guild bank inventory, where a member donates personal money to their guild. Back
 * reopens the guild view on the main thread. Small and big donate fixed configured prices, all
 * donates the whole balance, and custom asks for an amount in chat. Each donation lowers the
 * player's money, raises the player's contributed guild money and raises the guild's money by the
 * same amount, then redraws the bank. The work runs asynchronously, and the donation steps run
 * under a lock.
 */
package com.beldetec.guild.listener.gui;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.inventory.GuildBankGui;
import com.beldetec.guild.inventory.GuildViewGui;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.inventory.IHandyClickEvent;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

public class GuildBankClickEvent implements IHandyClickEvent {
    @Override
    public String guiType() {
        return GuiTypeEnum.GUILD_BANK.getType();
    }

    @Override
    public void rawSlotClick(HandyInventory handyInventory, InventoryClickEvent event) {
        int rawSlot = event.getRawSlot();
        Player player = handyInventory.getPlayer();
        Integer guildId = handyInventory.getId();
        new BukkitRunnable() {
            @Override
            public void run() {
                // Back is handled before the lock, so it never waits on donations.
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.BANK_CONFIG, "back")) {
                    Inventory inventory = GuildViewGui.getInstance().createGui(player, handyInventory.getId());
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }
                // Donations run one at a time, so two quick clicks cannot both pass the check on
                // one balance.
                synchronized (GuildPlayer.class) {
                    // The lock is the GuildPlayer class object, so donations from all players, not
                    // just this one, wait on each other. It only excludes other code that also
                    // synchronizes on that object.
                    GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                    Integer money = guildPlayer.getMoney();
                    if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.BANK_CONFIG, "small")) {
                        int price = ConfigUtil.BANK_CONFIG.getInt("small.price");
                        // With money 50 and a small.price of 100, the player gets the noButton
                        // message and nothing changes.
                        if (money < price) {
                            MessageApi.sendMessage(player, ConfigUtil.BANK_CONFIG.getString("noButton"));
                            return;
                        }
                        // Three updates run in order: the player's money goes down, the player's
                        // contributed guild money goes up, and the guild total goes up, each by
                        // the price.
                        GuildPlayerService.getInstance().subtractMoneyById(guildPlayer.getId(), price);
                        GuildPlayerService.getInstance().addGuildMoneyById(guildPlayer.getId(), price);
                        GuildInfoService.getInstance().addMoneyById(guildId, price);
                        MessageApi.sendMessage(player, ConfigUtil.BANK_CONFIG.getString("succeedMsg"));
                        GuildBankGui.getInstance().setInventoryDate(handyInventory);
                        return;
                    }

                    // The big button works like the small one but uses big.price.
                    if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.BANK_CONFIG, "big")) {
                        int price = ConfigUtil.BANK_CONFIG.getInt("big.price");
                        if (money < price) {
                            MessageApi.sendMessage(player, ConfigUtil.BANK_CONFIG.getString("noButton"));
                            return;
                        }
                        GuildPlayerService.getInstance().subtractMoneyById(guildPlayer.getId(), price);
                        GuildPlayerService.getInstance().addGuildMoneyById(guildPlayer.getId(), price);
                        GuildInfoService.getInstance().addMoneyById(guildId, price);
                        MessageApi.sendMessage(player, ConfigUtil.BANK_CONFIG.getString("succeedMsg"));
                        GuildBankGui.getInstance().setInventoryDate(handyInventory);
                        return;
                    }

                    // Donates the whole balance read above. A balance below 1 is refused, while a
                    // balance of 250 moves 250 and leaves 0.
                    if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.BANK_CONFIG, "all")) {
                        if (money < 1) {
                            MessageApi.sendMessage(player, ConfigUtil.BANK_CONFIG.getString("noButton"));
                            return;
                        }
                        GuildPlayerService.getInstance().subtractMoneyById(guildPlayer.getId(), money);
                        GuildPlayerService.getInstance().addGuildMoneyById(guildPlayer.getId(), money);
                        GuildInfoService.getInstance().addMoneyById(guildId, money);
                        MessageApi.sendMessage(player, ConfigUtil.BANK_CONFIG.getString("succeedMsg"));
                        GuildBankGui.getInstance().setInventoryDate(handyInventory);
                        return;
                    }
                    // No money moves here. The player is marked with "custom" in
                    // CREATE_GUILD_INFO_MAP and sent the prompt, so whatever reads that map takes
                    // the amount. A balance of at least 1 is still required.
                    if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.BANK_CONFIG, "custom")) {
                        if (money < 1) {
                            MessageApi.sendMessage(player, ConfigUtil.BANK_CONFIG.getString("noButton"));
                            return;
                        }
                        GuildConstants.CREATE_GUILD_INFO_MAP.put(player.getUniqueId(), "custom");
                        MessageApi.sendMessage(player, ConfigUtil.BANK_CONFIG.getString("custom.customMsg"));
                        // The inventory is closed through runTask because this code runs off the
                        // main thread.
                        Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), player::closeInventory);
                    }
                }
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }
}
