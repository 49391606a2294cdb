/*
 * Handles clicks in the guild settings menu by matching the clicked raw slot against slot lists
 * configured under keys of the settings config, where the first matching key decides the action.
 * All of the work runs in an asynchronous Bukkit task, so guild lookups and balance checks happen
 * off the main thread. Closing or opening inventories, teleporting and running commands are handed
 * back to the main thread with runTask. Paid toggles re-read the guild, check its balance and then
 * redraw this same menu in place. Text edits store a pending-input marker under the player's UUID
 * in a shared map, close the menu and prompt the player.
 */
package com.beldetec.guild.listener.gui;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.command.function.UpCommand;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.hook.WorldUtil;
import com.beldetec.guild.inventory.ConfirmGui;
import com.beldetec.guild.inventory.GuildApplyGui;
import com.beldetec.guild.inventory.GuildCreateWorldGui;
import com.beldetec.guild.inventory.GuildInvitationGui;
import com.beldetec.guild.inventory.GuildLogoOpenGui;
import com.beldetec.guild.inventory.GuildLogoShopGui;
import com.beldetec.guild.inventory.GuildSettingGui;
import com.beldetec.guild.inventory.GuildViewGui;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.inventory.IHandyClickEvent;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.util.ConfigUtil;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * 公会设置事件
 */
public class GuildSettingClickEvent implements IHandyClickEvent {
    /**
     * Returns the settings GUI type string, which identifies the inventory this handler answers
     * for.
     */
    @Override
    public String guiType() {
        return GuiTypeEnum.GUILD_SETTING.getType();
    }

    @Override
    public void rawSlotClick(HandyInventory handyInventory, InventoryClickEvent event) {
        // The slot, player and guild id are read before scheduling, so the async task works from
        // these captured values and the inventory object rather than from the click event.
        int rawSlot = event.getRawSlot();
        Player player = handyInventory.getPlayer();
        Integer guildId = handyInventory.getId();
        new BukkitRunnable() {
            @Override
            public void run() {
                // Level-up reuses the up command's logic directly and then refreshes the contents
                // of the open inventory instead of building a new one.
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SETTING_CONFIG, "up")) {
                    UpCommand.up(player);
                    GuildSettingGui.getInstance().setInventoryDate(handyInventory);
                    return;
                }
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SETTING_CONFIG, "editName")) {
                    // 公会信息
                    GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildId);
                    // The price comes from config on each click, and Bukkit's getInt yields 0 for
                    // a missing key, so with no price set the balance check below always passes;
                    // with money 50 and price 100 the player gets the no-balance message and
                    // nothing changes.
                    int price = ConfigUtil.SETTING_CONFIG.getInt("editName.price");
                    // 公会余额不足
                    if (guildInfo.getMoney() < price) {
                        MessageApi.sendMessage(player, ConfigUtil.SETTING_CONFIG.getString("editName.noButton"));
                        return;
                    }
                    // 修改公会名
                    GuildConstants.CREATE_GUILD_INFO_MAP.put(player.getUniqueId(), "edit");
                    // The marker is stored before the close is scheduled, so the pending-edit
                    // state already exists once the menu is gone.
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), player::closeInventory);
                    // The prompt reuses the name message from the open config's create section
                    // rather than a settings key.
                    MessageApi.sendMessage(player, ConfigUtil.OPEN_CONFIG.getString("create.nameMsg"));
                    return;
                }
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SETTING_CONFIG, "invitation")) {
                    // Each sub-menu button builds its inventory here on the async thread and only
                    // hands the openInventory call to the main thread.
                    Inventory inventory = GuildInvitationGui.getInstance().createGui(player, guildId);
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SETTING_CONFIG, "logoShop")) {
                    Inventory inventory = GuildLogoShopGui.getInstance().createGui(player, guildId);
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SETTING_CONFIG, "logoWarehouse")) {
                    Inventory inventory = GuildLogoOpenGui.getInstance().createGui(player, guildId);
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SETTING_CONFIG, "apply")) {
                    Inventory inventory = GuildApplyGui.getInstance().createGui(player, guildId);
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SETTING_CONFIG, "pvp")) {
                    // 公会信息
                    // Paid toggles run one at a time, so two quick clicks cannot both pass the
                    // check on one balance.
                    synchronized (GuildInfo.class) {
                        // The guild is read inside the lock, so the balance checked is the one
                        // current when this click gets its turn.
                        GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildId);
                        int price = ConfigUtil.SETTING_CONFIG.getInt("pvp.price");
                        // 公会余额不足
                        if (guildInfo.getMoney() < price) {
                            MessageApi.sendMessage(player, ConfigUtil.SETTING_CONFIG.getString("editName.noButton"));
                            return;
                        }
                        // The new value is the plain negation of the current PvP status, and the
                        // price is passed along with it to the service.
                        GuildInfoService.getInstance().editPlayerPvpStatus(guildId, !guildInfo.getPvpStatus(), price);
                    }
                    GuildSettingGui.getInstance().setInventoryDate(handyInventory);
                    return;
                }
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SETTING_CONFIG, "setSpawn")) {
                    // 设置公会出生点
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.performCommand("plg setSpawn"));
                    return;
                }
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SETTING_CONFIG, "createGuildWorld")) {
                    // 公会信息
                    GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildId);
                    // A guild that already has a world name makes this button a teleport; only
                    // guilds without one go on to the creation menu.
                    if (StrUtil.isNotEmpty(guildInfo.getWorldName())) {
                        // 主动传送
                        World world = Bukkit.getWorld(guildInfo.getWorldName());
                        // 世界不存在
                        if (world == null) {
                            MessageApi.sendMessage(player, BaseUtil.getLangMsg("noGuildWorld"));
                            return;
                        }
                        // The spawn location is looked up on the async thread by world name, and
                        // only the teleport itself runs on the main thread.
                        Location location = WorldUtil.getInstance().getSpawnLocation(guildInfo.getWorldName());
                        Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.teleport(location));
                        return;
                    }
                    // 玩家信息
                    GuildPlayer guildPlayer = GuildConstants.PLAYER_GUILD_MAP.get(player.getUniqueId());
                    // Only a member whose role id equals role ONE in the in-memory player map may
                    // open the world creation menu; anyone else gets the no-permission message.
                    if (!GuildRoleEnum.ONE.getRoleId().equals(guildPlayer.getRoleId())) {
                        player.sendMessage(BaseUtil.getLangMsg("noPermission"));
                        return;
                    }
                    Inventory inventory = GuildCreateWorldGui.getInstance().createGui(player, guildId);
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SETTING_CONFIG, "dissolution")) {
                    // 解散
                    Inventory inventory = ConfirmGui.getInstance().createGui(player, guildId,
                            "dissolution", null);
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SETTING_CONFIG, "description")) {
                    // 公会信息
                    GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildId);
                    // Same flow as the name edit, but with the description price and the
                    // "editDescription" marker, and the prompt comes from the settings config.
                    int price = ConfigUtil.SETTING_CONFIG.getInt("description.price");
                    // 公会余额不足
                    if (guildInfo.getMoney() < price) {
                        MessageApi.sendMessage(player, ConfigUtil.SETTING_CONFIG.getString("description.noButton"));
                        return;
                    }
                    // 等待输入公会描述
                    GuildConstants.CREATE_GUILD_INFO_MAP.put(player.getUniqueId(), "editDescription");
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), player::closeInventory);
                    MessageApi.sendMessage(player, ConfigUtil.SETTING_CONFIG.getString("description.changDescription"));
                    return;
                }
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SETTING_CONFIG, "joinMode")) {
                    // 公会信息
                    // Paid toggles run one at a time, as above.
                    synchronized (GuildInfo.class) {
                        GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildId);
                        int price = ConfigUtil.SETTING_CONFIG.getInt("joinMode.price");
                        // 公会余额不足
                        if (guildInfo.getMoney() < price) {
                            MessageApi.sendMessage(player, ConfigUtil.SETTING_CONFIG.getString("editName.noButton"));
                            return;
                        }
                        // A null join mode is treated like true here, so the result is true only
                        // when the current value is false: true becomes false, false becomes true
                        // and null becomes false.
                        boolean joinMode = guildInfo.getJoinMode() != null && !guildInfo.getJoinMode();
                        GuildInfoService.getInstance().editJoinMode(guildId, joinMode, price);
                    }
                    GuildSettingGui.getInstance().setInventoryDate(handyInventory);
                    return;
                }
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SETTING_CONFIG, "back")) {
                    // Back rebuilds the guild view menu for the same guild id.
                    Inventory inventory = GuildViewGui.getInstance().createGui(player, guildId);
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }


}
