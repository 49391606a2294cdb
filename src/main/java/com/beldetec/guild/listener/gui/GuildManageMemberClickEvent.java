/*
 * Handles clicks in the screen for managing one guild member: remove, promote or demote. The
 * member's id is taken from the screen's object, and all work runs in an asynchronous Bukkit task.
 * Each action first reloads the managed member and the clicking player's own record, then checks
 * rank, where a lower role number means a higher role. Promoting to role ONE opens a confirmation
 * screen instead of changing the role. After a role change, the shared map of online members'
 * guild records is refreshed so the cached data matches the database.
 */
package com.beldetec.guild.listener.gui;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.inventory.ConfirmGui;
import com.beldetec.guild.inventory.GuildManageMemberGui;
import com.beldetec.guild.inventory.GuildMemberGui;
import com.beldetec.guild.inventory.GuildViewGui;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.inventory.IHandyClickEvent;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.guild.util.GuildUtil;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * 成员管理界面点击事件
 */
public class GuildManageMemberClickEvent implements IHandyClickEvent {

    /**
     * Registers this handler for clicks in screens of the member-management type.
     */
    @Override
    public String guiType() {
        return GuiTypeEnum.GUILD_MANAGE_MEMBER_CREATE.getType();
    }

    @Override
    public void rawSlotClick(HandyInventory handyInventory, InventoryClickEvent event) {
        int rawSlot = event.getRawSlot();
        Player player = handyInventory.getPlayer();
        Integer guildId = handyInventory.getId();
        // The screen's object holds the managed member's record id, and its text form is parsed as
        // an integer here on the main thread.
        Integer guildPlayerId = Integer.valueOf(handyInventory.getObj().toString());
        new BukkitRunnable() {
            @Override
            public void run() {
                // 返回按钮
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.MANAGE_MEMBER_CONFIG, "back")) {
                    // Back returns to the member list of the same guild, and the screen is opened
                    // on the main thread.
                    Inventory inventory = GuildMemberGui.getInstance().createGui(player, handyInventory.getId());
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }
                final GuildPlayer guildPlayer = GuildPlayerService.getInstance().findById(guildPlayerId);
                // A member who left or was removed since the screen opened can't be managed.
                if (guildPlayer == null) {
                    return;
                }
                // 点击玩家数据
                final GuildPlayer clickGuildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                // 驱逐功能
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.MANAGE_MEMBER_CONFIG, "ban")) {
                    // 点击玩家的职位号需小于被管理的玩家，且不高于第2号，否则不允许操作
                    if (clickGuildPlayer.getRoleId() >= guildPlayer.getRoleId() || clickGuildPlayer.getRoleId() > GuildRoleEnum.TWO.getRoleId()) {
                        return;
                    }
                    // The leave handling gets the online Player for the member's UUID and the
                    // member's record id; a member who is offline is not found by
                    // Bukkit.getPlayer.
                    GuildUtil.callPlayerLeaveGuildEvent(Bukkit.getPlayer(UUID.fromString(guildPlayer.getPlayerUuid())), guildPlayerId);
                    // After the removal the clicker is sent to the guild view, because this
                    // management screen's member no longer belongs to the guild.
                    Inventory inventory = GuildViewGui.getInstance().createGui(player, handyInventory.getId());
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }
                // 提升功能
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.MANAGE_MEMBER_CONFIG, "up")) {
                    // 点击玩家的职位号需小于被管理的玩家，且不高于第2号，否则不允许操作
                    if (clickGuildPlayer.getRoleId() >= guildPlayer.getRoleId() || clickGuildPlayer.getRoleId() > GuildRoleEnum.TWO.getRoleId()) {
                        return;
                    }
                    // A lower number is a higher role, so promoting subtracts 1; a member with
                    // role 3 becomes role 2.
                    int roleId = guildPlayer.getRoleId() - 1;
                    // 成为公会会长需确认
                    if (GuildRoleEnum.ONE.getRoleId() >= roleId) {
                        Inventory inventory = ConfirmGui.getInstance().createGui(player, guildId, "up", guildPlayerId);
                        Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                        return;
                    }
                    // The new role is saved before the screen is redrawn, so the redraw reads the
                    // new role.
                    GuildPlayerService.getInstance().updateRoleIdById(guildPlayerId, roleId);
                    GuildManageMemberGui.getInstance().setInventoryDate(handyInventory);
                    // 修改进入成员map中guild数据
                    GuildPlayer updatedGuildPlayer = GuildPlayerService.getInstance().findById(guildPlayerId);
                    UUID uuid = UUID.fromString(updatedGuildPlayer.getPlayerUuid());
                    // 该玩家在线
                    if (GuildConstants.PLAYER_GUILD_MAP.containsKey(uuid)) {
                        GuildConstants.PLAYER_GUILD_MAP.put(uuid, GuildPlayerService.getInstance().findById(guildPlayerId));
                    }
                    return;
                }
                // 降低功能
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.MANAGE_MEMBER_CONFIG, "down")) {
                    // 点击玩家的职位号需小于被管理的玩家，且不高于第2号，否则不允许操作
                    if (clickGuildPlayer.getRoleId() >= guildPlayer.getRoleId() || clickGuildPlayer.getRoleId() > GuildRoleEnum.TWO.getRoleId()) {
                        return;
                    }
                    // Demoting adds 1; a member with role 3 becomes role 4.
                    int roleId = guildPlayer.getRoleId() + 1;
                    // 已是最低职位
                    if (GuildRoleEnum.FOUR.getRoleId() < roleId) {
                        return;
                    }
                    GuildPlayerService.getInstance().updateRoleIdById(guildPlayerId, roleId);
                    GuildManageMemberGui.getInstance().setInventoryDate(handyInventory);
                    // 修改进入成员map中guild数据
                    GuildPlayer updatedGuildPlayer = GuildPlayerService.getInstance().findById(guildPlayerId);
                    UUID uuid = UUID.fromString(updatedGuildPlayer.getPlayerUuid());
                    // 该玩家在线
                    if (GuildConstants.PLAYER_GUILD_MAP.containsKey(uuid)) {
                        GuildConstants.PLAYER_GUILD_MAP.put(uuid, GuildPlayerService.getInstance().findById(guildPlayerId));
                    }
                }
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }
}
