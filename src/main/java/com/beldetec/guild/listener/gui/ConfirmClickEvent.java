/*
 * Runs the confirmation inventory for three guild actions: dissolving the guild, handing
 * leadership to another member, and leaving the guild. The inventory's search type picks the
 * action. Each action compares the clicked raw slot with the back, cancel and confirm slots in the
 * confirm config. Back and cancel reopen the screen the action came from, and confirm carries the
 * action out. The inventory supplies the guild id, and for a leadership hand-over it also supplies
 * the target member id in its object.
 */
package com.beldetec.guild.listener.gui;

import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.event.GuildDissolutionEvent;
import com.beldetec.guild.inventory.GuildManageMemberGui;
import com.beldetec.guild.inventory.GuildSettingGui;
import com.beldetec.guild.inventory.GuildViewGui;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.inventory.IHandyClickEvent;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

public class ConfirmClickEvent implements IHandyClickEvent {


    @Override
    public String guiType() {
        return GuiTypeEnum.CONFIRM.getType();
    }

    @Override
    public void rawSlotClick(HandyInventory handyInventory, InventoryClickEvent event) {
        int rawSlot = event.getRawSlot();
        String type = handyInventory.getSearchType();
        // Only the three search types below act on a click; any other type reaches default, so the
        // click is ignored.
        switch (type) {
            case "dissolution":
                dissolution(handyInventory, rawSlot);
                break;
            case "up":
                up(handyInventory, rawSlot);
                break;
            case "exit":
                exit(handyInventory, rawSlot);
                break;
            default:
                break;
        }
    }

    /**
     * Confirming closes the inventory and then fires GuildDissolutionEvent with the player and
     * guild id, so listeners of that event do the actual dissolving. Back and cancel both return
     * to the guild settings GUI.
     */
    private void dissolution(HandyInventory handyInventory, int rawSlot) {
        Player player = handyInventory.getPlayer();
        Integer guildId = handyInventory.getId();
        if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.CONFIRM_CONFIG, "back")) {
            player.openInventory(GuildSettingGui.getInstance().createGui(player, handyInventory.getId()));
            return;
        }
        if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.CONFIRM_CONFIG, "cancel")) {
            player.openInventory(GuildSettingGui.getInstance().createGui(player, handyInventory.getId()));
            return;
        }
        if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.CONFIRM_CONFIG, "confirm")) {
            player.closeInventory();
            Bukkit.getServer().getPluginManager().callEvent(new GuildDissolutionEvent(player, guildId));
        }
    }

    /**
     * The target member id comes from the inventory object's string form, so that object must
     * print as an integer or Integer.valueOf throws. Back and cancel reopen member management for
     * that same member.
     */
    private void up(HandyInventory handyInventory, int rawSlot) {
        Player player = handyInventory.getPlayer();
        Integer guildPlayerId = Integer.valueOf(handyInventory.getObj().toString());
        if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.CONFIRM_CONFIG, "back")) {
            player.openInventory(GuildManageMemberGui.getInstance().createGui(player, handyInventory.getId(), guildPlayerId));
            return;
        }
        if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.CONFIRM_CONFIG, "cancel")) {
            player.openInventory(GuildManageMemberGui.getInstance().createGui(player, handyInventory.getId(), guildPlayerId));
            return;
        }
        if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.CONFIRM_CONFIG, "confirm")) {
            // The clicking player's record is found by name. The target member gets role ONE and
            // the clicking player drops to role TWO, which swaps their roles in storage.
            GuildPlayer clickGuildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
            GuildPlayerService.getInstance().updateRoleIdById(guildPlayerId, GuildRoleEnum.ONE.getRoleId());
            GuildPlayerService.getInstance().updateRoleIdById(clickGuildPlayer.getId(), GuildRoleEnum.TWO.getRoleId());
            // The guild view opens before the cached entries below are refreshed.
            player.openInventory(GuildViewGui.getInstance().createGui(player, handyInventory.getId()));
            //新会长
            GuildPlayer newGuildPlayer = GuildPlayerService.getInstance().findById(guildPlayerId);
            UUID newUuid = UUID.fromString(newGuildPlayer.getPlayerUuid());
            // Only players who already have an entry in PLAYER_GUILD_MAP are refreshed, so this
            // step never adds new cache entries.
            if (GuildConstants.PLAYER_GUILD_MAP.containsKey(newUuid)) {
                GuildConstants.PLAYER_GUILD_MAP.put(newUuid, newGuildPlayer);
            }
            //旧会长
            GuildPlayer oldGuildPlayer = GuildPlayerService.getInstance().findById(clickGuildPlayer.getId());
            UUID oldUuid = UUID.fromString(oldGuildPlayer.getPlayerUuid());
            if (GuildConstants.PLAYER_GUILD_MAP.containsKey(oldUuid)) {
                GuildConstants.PLAYER_GUILD_MAP.put(oldUuid, oldGuildPlayer);
            }
        }
    }


    /**
     * Confirming closes the inventory and runs "plg leave" as the player, so the leave command
     * handles the departure. Back and cancel return to the guild view.
     */
    private void exit(HandyInventory handyInventory, int rawSlot) {
        Player player = handyInventory.getPlayer();
        if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.CONFIRM_CONFIG, "back")) {
            player.openInventory(GuildViewGui.getInstance().createGui(player, handyInventory.getId()));
            return;
        }
        if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.CONFIRM_CONFIG, "cancel")) {
            player.openInventory(GuildViewGui.getInstance().createGui(player, handyInventory.getId()));
            return;
        }
        if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.CONFIRM_CONFIG, "confirm")) {
            player.closeInventory();
            player.performCommand("plg leave");
        }
    }
}
