/*
 * Dispatches clicks in the guild view inventory to the page or action configured for each slot.
 * The targets are notice, member, task, shop, bank, sign-in, title, sacred stone and activity
 * pages, a spawn command, custom commands, an exit confirmation, settings, and GuildOpenGui for
 * back. Slots are tested in a fixed order inside one asynchronous task, and the first match
 * returns, so a slot configured under two keys acts as the earlier one. Lookups and inventory
 * building run off the main thread; opening, closing and commands are scheduled on the main
 * thread.
 */
package com.beldetec.guild.listener.gui;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.constants.GuildSortEnum;
import com.beldetec.guild.constants.ShopSearchEnum;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.inventory.ConfirmGui;
import com.beldetec.guild.inventory.GuildActivityGui;
import com.beldetec.guild.inventory.GuildBankGui;
import com.beldetec.guild.inventory.GuildMemberGui;
import com.beldetec.guild.inventory.GuildNoticeGui;
import com.beldetec.guild.inventory.GuildOpenGui;
import com.beldetec.guild.inventory.GuildSacredStoneGui;
import com.beldetec.guild.inventory.GuildSettingGui;
import com.beldetec.guild.inventory.GuildShopGui;
import com.beldetec.guild.inventory.GuildSignInGui;
import com.beldetec.guild.inventory.GuildTaskGui;
import com.beldetec.guild.inventory.GuildTitleGui;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.core.DateUtil;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.inventory.IHandyClickEvent;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.Date;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

public class GuildViewClickEvent implements IHandyClickEvent {

    @Override
    public String guiType() {
        return GuiTypeEnum.GUILD_VIEW.getType();
    }

    @Override
    public void rawSlotClick(HandyInventory handyInventory, InventoryClickEvent event) {
        int rawSlot = event.getRawSlot();
        Player player = handyInventory.getPlayer();
        new BukkitRunnable() {
            @Override
            public void run() {
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.VIEW_CONFIG, "notice")) {
                    // Notices are opened with "all" as the third argument to the notice GUI.
                    Inventory inventory = GuildNoticeGui.getInstance().createGui(player, handyInventory.getId(), "all");
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }

                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.VIEW_CONFIG, "member")) {
                    Inventory inventory = GuildMemberGui.getInstance().createGui(player, handyInventory.getId());
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }

                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.VIEW_CONFIG, "spawn")) {
                    // Closing and the command are queued as two separate tasks, with the close
                    // queued first; the player then runs "plg spawn" as their own command.
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), player::closeInventory);
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.performCommand("plg spawn"));
                    return;
                }

                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.VIEW_CONFIG, "task")) {
                    Inventory inventory = GuildTaskGui.getInstance().createGui(player, handyInventory.getId());
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }

                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.VIEW_CONFIG, "shop")) {
                    GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                    // A role id above buyRoleLimit (4 when unset) ends the click with no message:
                    // role 5 is refused and role 4 opens the shop.
                    int buyRoleLimit = ConfigUtil.VIEW_CONFIG.getInt("shop.buyRoleLimit", 4);
                    if (guildPlayer.getRoleId() > buyRoleLimit) return;
                    Inventory inventory = GuildShopGui.getInstance().createGui(player, handyInventory.getId(), ShopSearchEnum.ALL.getType());
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }

                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.VIEW_CONFIG, "bank")) {
                    Inventory inventory = GuildBankGui.getInstance().createGui(player, handyInventory.getId());
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }

                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.VIEW_CONFIG, "signin")) {
                    GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                    // The time since joining is compared with joinUseCooling, which defaults to 0.
                    // With a cooling of 3600 and 1000 elapsed, time is 2600 and the player is told
                    // to wait; the unit is whatever DateUtil.between returns.
                    long between = DateUtil.between(guildPlayer.getJoinTime(), new Date());
                    int joinUseCooling = ConfigUtil.CONFIG.getInt("joinUseCooling", 0);
                    long time = joinUseCooling - between;
                    if (time > 0) {
                        String joinCoolingMsg = BaseUtil.getLangMsg("joinUseCoolingMsg").replace("${time}", time + "");
                        MessageApi.sendMessage(player, joinCoolingMsg);
                        return;
                    }
                    Inventory inventory = GuildSignInGui.getInstance().createGui(player, handyInventory.getId());
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }

                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.VIEW_CONFIG, "buff")) {
                    // The title page opens only when PlayerGuild.USE_TITLE is set; otherwise the
                    // player gets the failure message instead.
                    if (!PlayerGuild.USE_TITLE) {
                        MessageApi.sendMessage(player, BaseUtil.getLangMsg("playerTitleFailureMsg"));
                        return;
                    }
                    Inventory inventory = GuildTitleGui.getInstance().createGui(player, handyInventory.getId());
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }

                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.VIEW_CONFIG, "sacredStone")) {
                    Inventory inventory = GuildSacredStoneGui.getInstance().createGui(player, handyInventory.getId());
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }

                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.VIEW_CONFIG, "activity")) {
                    Inventory inventory = GuildActivityGui.getInstance().createGui(player, handyInventory.getId());
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }

                // Custom buttons map a slot to a command string. A non-empty command is trimmed
                // and sent as chat with a leading slash. Because this check comes before exit,
                // admin and back, a custom slot that overlaps one of those wins.
                Map<Integer, String> custom = HandyInventoryUtil.getCustomButton(ConfigUtil.VIEW_CONFIG, "custom");
                String command = custom.get(rawSlot);
                if (StrUtil.isNotEmpty(command)) {
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.chat("/" + command.trim()));
                    return;
                }

                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.VIEW_CONFIG, "exit")) {
                    // Exit opens a confirmation inventory with the action "exit" and a null last
                    // argument, instead of acting at once.
                    Inventory inventory = ConfirmGui.getInstance().createGui(player, handyInventory.getId(), "exit", null);
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }

                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.VIEW_CONFIG, "admin")) {
                    GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                    // Only players whose role id is at or below GuildRoleEnum.TWO's id open the
                    // settings; higher ids stop here without a message.
                    if (guildPlayer.getRoleId() > GuildRoleEnum.TWO.getRoleId()) return;
                    Inventory inventory = GuildSettingGui.getInstance().createGui(player, handyInventory.getId());
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }

                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.VIEW_CONFIG, "back")) {
                    // Back opens GuildOpenGui with the prosperity-degree sort name, not the
                    // inventory the player came from.
                    Inventory inventory = GuildOpenGui.getInstance().createGui(player, GuildSortEnum.PROSPERITY_DEGREE.getName());
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                }
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }
}
