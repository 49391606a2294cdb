/*
 * Handles clicks in the guild title inventory, where back is the only action. It builds the guild
 * view for this inventory's id off the main thread and then opens it on the main thread; clicks on
 * any other slot do nothing.
 */
package com.beldetec.guild.listener.gui;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.inventory.GuildViewGui;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.inventory.IHandyClickEvent;
import com.beldetec.guild.util.ConfigUtil;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

public class GuildTitleClickEvent implements IHandyClickEvent {

    @Override
    public String guiType() {
        return GuiTypeEnum.GUILD_TITLE.getType();
    }

    @Override
    public void rawSlotClick(HandyInventory handyInventory, InventoryClickEvent event) {
        // The slot and player are taken from the event and the inventory before the task is
        // queued, so the runnable works with fixed values.
        int rawSlot = event.getRawSlot();
        Player player = handyInventory.getPlayer();
        new BukkitRunnable() {
            @Override
            public void run() {
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.TITLE_CONFIG, "back")) {
                    // The id of this inventory is passed on, so the view that opens is built for
                    // the same id.
                    Inventory inventory = GuildViewGui.getInstance().createGui(player, handyInventory.getId());
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                }
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }

}
