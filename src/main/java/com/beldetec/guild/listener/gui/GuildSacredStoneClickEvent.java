/*
 * Handles clicks in the guild sacred stone menu, where the upgrade button spends guild money to
 * raise the stone's level by one. The work runs on an asynchronous task. Only the back button
 * works for every member; the other buttons need enough rank. The price of each level is read from
 * SACRED_STONE_CONFIG under the next level's number, and a missing entry marks the top level.
 */
package com.beldetec.guild.listener.gui;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.inventory.GuildSacredStoneGui;
import com.beldetec.guild.inventory.GuildViewGui;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.inventory.IHandyClickEvent;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Bound to the GUILD_SACRED_STONE gui type.
 */
public class GuildSacredStoneClickEvent implements IHandyClickEvent {

    @Override
    public String guiType() {
        return GuiTypeEnum.GUILD_SACRED_STONE.getType();
    }

    @Override
    public void rawSlotClick(HandyInventory handyInventory, InventoryClickEvent event) {
        int rawSlot = event.getRawSlot();
        // guildId is fixed from the menu at click time and is used for the lookup and for both
        // updates.
        Integer guildId = handyInventory.getId();
        Player player = handyInventory.getPlayer();
        new BukkitRunnable() {
            @Override
            public void run() {
                // Back opens the guild view menu on the main thread and skips the rank check.
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SACRED_STONE_CONFIG, "back")) {
                    Inventory inventory = GuildViewGui.getInstance().createGui(player, handyInventory.getId());
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }
                GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                // The checks treat a smaller role id as more rank. Any role above TWO gets the
                // noPermission language message, and nothing else happens.
                if (guildPlayer.getRoleId() > GuildRoleEnum.TWO.getRoleId()) {
                    player.sendMessage(BaseUtil.getLangMsg("noPermission"));
                    return;
                }
                //升级圣石
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SACRED_STONE_CONFIG, "info")) {
                    // Upgrades run one at a time, so two quick clicks cannot both pass the check on one
                    // balance and level.
                    synchronized (GuildInfo.class) {
                        // The guild is reloaded inside the lock so the check uses the latest money
                        // and level.
                        GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildId);
                        Integer sacredStoneLevel = guildInfo.getSacredStoneLevel();
                        Integer money = guildInfo.getMoney();
                        // Example: at level 2 this reads "3.price". When that key is absent, the
                        // default -1 comes back and the max message is sent.
                        int nextPrice = ConfigUtil.SACRED_STONE_CONFIG.getInt((sacredStoneLevel + 1) + ".price", -1);
                        if (nextPrice == -1) {
                            MessageApi.sendMessage(player, ConfigUtil.SACRED_STONE_CONFIG.getString("maxButton"));
                            return;
                        }
                        // Example: a price of 500 with 400 money sends noButton and changes
                        // nothing.
                        if (money < nextPrice) {
                            MessageApi.sendMessage(player, ConfigUtil.SACRED_STONE_CONFIG.getString("noButton"));
                            return;
                        }
                        //更新
                        GuildInfoService.getInstance().subtractMoneyById(guildId, nextPrice);
                        GuildInfoService.getInstance().addSacredStoneLevelById(guildId, 1);
                        MessageApi.sendMessage(player, ConfigUtil.SACRED_STONE_CONFIG.getString("succeedMsg"));
                        GuildSacredStoneGui.getInstance().setInventoryDate(handyInventory);
                    }
                }
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());

    }

}
