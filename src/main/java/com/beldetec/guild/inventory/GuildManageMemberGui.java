/*
 * Builds a 27-slot menu for managing one guild member. createGui stores the guild id as the
 * inventory id and the member's record id in obj, then setInventoryDate draws the up, down, ban
 * and back buttons from MANAGE_MEMBER_CONFIG. Only the up and down buttons get placeholders: the
 * member's current role and the neighbouring role names computed by replaceMap. The menu has no
 * paging even though the page number is set to 1.
 */
package com.beldetec.guild.inventory;

import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.hook.PlaceholderApiUtil;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class GuildManageMemberGui {

    private GuildManageMemberGui() {
    }

    private static final GuildManageMemberGui INSTANCE = new GuildManageMemberGui();

    public static GuildManageMemberGui getInstance() {
        return INSTANCE;
    }

    public Inventory createGui(Player player, Integer id, Integer guildPlayerId) {
        String title = ConfigUtil.MANAGE_MEMBER_CONFIG.getString("title");
        title = PlaceholderApiUtil.set(player, title);
        HandyInventory handyInventory = new HandyInventory(GuiTypeEnum.GUILD_MANAGE_MEMBER_CREATE.getType(), title, 27);
        handyInventory.setPageNum(1);
        handyInventory.setPlayer(player);
        handyInventory.setId(id);
        // obj is read back through toString and Integer.valueOf, so it has to hold a value whose
        // text is an integer.
        handyInventory.setObj(guildPlayerId);
        setInventoryDate(handyInventory);
        return handyInventory.getInventory();
    }

    /**
     * Unlike the paged menus, nothing is refreshed first; the fixed buttons are simply written
     * over their slots again.
     */
    public void setInventoryDate(HandyInventory handyInventory) {
        handyInventory.setGuiType(GuiTypeEnum.GUILD_MANAGE_MEMBER_CREATE.getType());
        setFunctionMenu(handyInventory);
    }

    private void setFunctionMenu(HandyInventory handyInventory) {
        Inventory inventory = handyInventory.getInventory();
        Integer guildPlayerId = Integer.valueOf(handyInventory.getObj().toString());
        // The member is looked up on every draw, so the role names reflect the stored role at that
        // moment.
        GuildPlayer guildPlayer = GuildPlayerService.getInstance().findById(guildPlayerId);
        // replaceMap is built separately for each of the two buttons, and both calls produce the
        // same map.
        HandyInventoryUtil.setButton(ConfigUtil.MANAGE_MEMBER_CONFIG, inventory, "up", replaceMap(guildPlayer));
        HandyInventoryUtil.setButton(ConfigUtil.MANAGE_MEMBER_CONFIG, inventory, "down", replaceMap(guildPlayer));
        HandyInventoryUtil.setButton(ConfigUtil.MANAGE_MEMBER_CONFIG, inventory, "ban");
        HandyInventoryUtil.setButton(ConfigUtil.MANAGE_MEMBER_CONFIG, inventory, "back");
    }

    private Map<String, String> replaceMap(GuildPlayer guildPlayer) {
        Map<String, String> map = new HashMap<>();
        // The current role id is expected to map to a role, since getRoleName is called on it
        // without a null check.
        GuildRoleEnum guildRoleEnum = GuildRoleEnum.getEnum(guildPlayer.getRoleId());
        // The "up" text uses the role at the current id minus one and the "down" text the role at
        // the current id plus one; at either end the current role is shown.
        GuildRoleEnum upGuildRoleEnum = GuildRoleEnum.getEnum(guildPlayer.getRoleId() - 1);
        // For example, role id 2 yields role 1 for upRole and role 3 for downRole.
        GuildRoleEnum downGuildRoleEnum = GuildRoleEnum.getEnum(guildPlayer.getRoleId() + 1);
        map.put("role", guildRoleEnum.getRoleName());
        map.put("upRole", (upGuildRoleEnum != null ? upGuildRoleEnum : guildRoleEnum).getRoleName());
        map.put("downRole", (downGuildRoleEnum != null ? downGuildRoleEnum : guildRoleEnum).getRoleName());
        return map;
    }

}
