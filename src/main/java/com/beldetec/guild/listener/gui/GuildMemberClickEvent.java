/*
 * Handles clicks in the guild member list menu, choosing an action by which configured slot was
 * clicked. rawSlotClick captures the slot, player, page state and slot-to-member map on the
 * calling thread, then does its lookups on an asynchronous Bukkit task. Paging redraws the same
 * HandyInventory through GuildMemberGui. The back button and the manage screen build a new
 * inventory off-thread and open it with runTask on the main server thread, where Bukkit expects
 * inventories to be opened.
 */
package com.beldetec.guild.listener.gui;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.inventory.GuildManageMemberGui;
import com.beldetec.guild.inventory.GuildMemberGui;
import com.beldetec.guild.inventory.GuildViewGui;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.inventory.IHandyClickEvent;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Registered for the GUILD_MEMBER gui type, which guiType returns as its key.
 */
public class GuildMemberClickEvent implements IHandyClickEvent {

    @Override
    public String guiType() {
        return GuiTypeEnum.GUILD_MEMBER.getType();
    }

    @Override
    public void rawSlotClick(HandyInventory handyInventory, InventoryClickEvent event) {
        // These values are captured before going async. The paging bounds and the page change
        // both use this pageNum snapshot.
        int rawSlot = event.getRawSlot();
        Player player = handyInventory.getPlayer();
        Integer pageNum = handyInventory.getPageNum();
        Integer pageCount = handyInventory.getPageCount();
        Map<Integer, Integer> map = handyInventory.getIntMap();
        new BukkitRunnable() {
            @Override
            public void run() {
                // Button checks run in order and each one returns, so a slot set up both as a
                // button and in the member map acts as the button.
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.MEMBER_CONFIG, "back")) {
                    Inventory inventory = GuildViewGui.getInstance().createGui(player, handyInventory.getId());
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.MEMBER_CONFIG, "previousPage")) {
                    // Example: on page 1 nothing changes; on page 3 the page becomes 2 and the
                    // same inventory is redrawn.
                    if (pageNum > 1) {
                        handyInventory.setPageNum(pageNum - 1);
                        GuildMemberGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.MEMBER_CONFIG, "nextPage")) {
                    // Example: with pageNum 3 and pageCount 3, 4 exceeds 3, so the click is
                    // ignored.
                    if ((pageNum + 1) <= pageCount) {
                        handyInventory.setPageNum(pageNum + 1);
                        GuildMemberGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }
                //获取点击的成员id
                Integer id = map.get(rawSlot);
                // Slots that hold no member, such as filler items, have no entry and are ignored.
                if (id == null) {
                    return;
                }
                GuildPlayer guildPlayer = GuildPlayerService.getInstance().findById(id);
                if (guildPlayer == null) {
                    // The member record no longer exists, so the list is redrawn to drop the stale
                    // entry.
                    GuildMemberGui.getInstance().setInventoryDate(handyInventory);
                    return;
                }
                GuildPlayer clickGuildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                //修改职位权限
                if (clickGuildPlayer.getRoleId() < guildPlayer.getRoleId()) {
                    if (clickGuildPlayer.getRoleId() <= GuildRoleEnum.TWO.getRoleId()) {
                        Inventory inventory = GuildManageMemberGui.getInstance().createGui(player, handyInventory.getId(), id);
                        Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                        return;
                    }
                }
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());


    }

}
