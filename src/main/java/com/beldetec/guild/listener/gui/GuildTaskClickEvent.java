/*
 * Handles clicks in the guild task inventory. The back slot reopens the guild view. The previous
 * and next page slots move one page within 1..pageCount and refill the inventory already open. The
 * checks and the setPageNum calls run in an asynchronous task, while opening or refilling an
 * inventory is scheduled on the main thread.
 */
package com.beldetec.guild.listener.gui;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.inventory.GuildTaskGui;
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

public class GuildTaskClickEvent implements IHandyClickEvent {

    @Override
    public String guiType() {
        return GuiTypeEnum.GUILD_TASK.getType();
    }

    @Override
    public void rawSlotClick(HandyInventory handyInventory, InventoryClickEvent event) {
        int rawSlot = event.getRawSlot();

        // The page number and count are read once, before the async task runs; the bound checks
        // and the setters use these values.
        Integer pageNum = handyInventory.getPageNum();
        Integer pageCount = handyInventory.getPageCount();

        Player player = handyInventory.getPlayer();

        new BukkitRunnable() {
            @Override
            public void run() {
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.TASK_CONFIG, "back")) {
                    // The view is built off the main thread and opened on it, in the same way as
                    // the other back buttons.
                    Inventory inventory = GuildViewGui.getInstance().createGui(player, handyInventory.getId());
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }

                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.TASK_CONFIG, "previousPage")) {
                    // Page numbers start at 1, so previous does nothing on page 1; on page 3 it
                    // sets page 2.
                    if (pageNum > 1) {
                        handyInventory.setPageNum(pageNum - 1);
                        // Refills the same open inventory, on the main thread, instead of opening a
                        // new one.
                        Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> GuildTaskGui.getInstance().setInventoryDate(handyInventory));
                    }
                    // This return keeps a previous-page click from also reaching the next-page
                    // check.
                    return;
                }
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.TASK_CONFIG, "nextPage")) {
                    // Next moves on only while the new page stays within pageCount: on page 4 of
                    // 4, 5 > 4, so nothing changes.
                    if ((pageNum + 1) <= pageCount) {
                        handyInventory.setPageNum(pageNum + 1);
                        Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> GuildTaskGui.getInstance().setInventoryDate(handyInventory));
                    }
                }
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }

}
