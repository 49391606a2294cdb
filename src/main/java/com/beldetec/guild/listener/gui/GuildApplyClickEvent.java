/*
 * Handles clicks in the paged list of guild applications. Back reopens guild settings at once. All
 * other clicks run asynchronously: the page buttons move within 1 to pageCount and redraw, and a
 * click on an application slot denies it on a right-click or accepts it on any other click, then
 * redraws. Each slot is matched to an application id through the inventory's int map.
 */
package com.beldetec.guild.listener.gui;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.command.function.AcceptCommand;
import com.beldetec.guild.command.function.DenyCommand;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.inventory.GuildApplyGui;
import com.beldetec.guild.inventory.GuildSettingGui;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.inventory.IHandyClickEvent;
import com.beldetec.guild.util.ConfigUtil;

import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class GuildApplyClickEvent implements IHandyClickEvent {
    @Override
    public String guiType() {
        return GuiTypeEnum.GUILD_APPLY.getType();
    }

    @Override
    public void rawSlotClick(HandyInventory handyInventory, InventoryClickEvent event) {
        int rawSlot = event.getRawSlot();
        Integer pageNum = handyInventory.getPageNum();
        Integer pageCount = handyInventory.getPageCount();
        Player player = handyInventory.getPlayer();
        Map<Integer, Integer> map = handyInventory.getIntMap();
        // Back is compared directly with back.index and handled on the calling thread, before the
        // asynchronous task starts.
        int backIndex = ConfigUtil.APPLY_CONFIG.getInt("back.index");
        if (rawSlot == backIndex) {
            player.openInventory(GuildSettingGui.getInstance().createGui(player, handyInventory.getId()));
            return;
        }
        new BukkitRunnable() {
            @Override
            public void run() {
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.APPLY_CONFIG, "previousPage")) {
                    // Page bounds: previous does nothing on page 1, and next does nothing on the
                    // last page. With pageNum 3 and pageCount 3, 4 <= 3 is false, so nothing
                    // changes.
                    if (pageNum > 1) {
                        handyInventory.setPageNum(pageNum - 1);
                        GuildApplyGui.getInstance().setInventoryDate(handyInventory);
                    }
                } else if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.APPLY_CONFIG, "nextPage")) {
                    if (pageNum + 1 <= pageCount) {
                        handyInventory.setPageNum(pageNum + 1);
                        GuildApplyGui.getInstance().setInventoryDate(handyInventory);
                    }
                } else {
                    // Slots with no entry in the map, such as empty or decorative slots, are
                    // ignored.
                    Integer applyId = map.get(rawSlot);
                    if (applyId == null) {
                        return;
                    }
                    // Only ClickType.RIGHT denies an application. Left, shift and every other
                    // click type accept it.
                    if (ClickType.RIGHT.equals(event.getClick())) {
                        DenyCommand.deny(player, applyId);
                    } else {
                        AcceptCommand.accept(player, applyId);
                    }
                    GuildApplyGui.getInstance().setInventoryDate(handyInventory);
                }
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }
}
