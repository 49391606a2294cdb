/*
 * Builds a paged menu of a guild's pending join requests, with one item per request.
 * setInventoryDate first draws paging, back and pane buttons, with page numbers derived from the
 * pending count. It then fills slots listed in GuildConstants.GUI_INDEX with the current page of
 * requests. Each filled slot is recorded in the inventory's int map against its request id,
 * linking a slot back to its request.
 */
package com.beldetec.guild.inventory;

import com.beldetec.guild.constants.ApplyTypeEnum;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.enter.GuildApply;
import com.beldetec.guild.hook.PlaceholderApiUtil;
import com.beldetec.guild.lib.core.DateUtil;
import com.beldetec.guild.lib.db.enter.Page;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildApplyService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class GuildApplyGui {
    private GuildApplyGui() {

    }

    private static final GuildApplyGui INSTANCE = new GuildApplyGui();

    public static GuildApplyGui getInstance() {
        return INSTANCE;
    }

    /**
     * Opens on page 1 for guild id, which selects whose pending requests are shown.
     */
    public Inventory createGui(final Player player, final Integer id) {
        String title = ConfigUtil.APPLY_CONFIG.getString("title");
        title = PlaceholderApiUtil.set(player, title);
        final HandyInventory handyInventory = new HandyInventory(GuiTypeEnum.GUILD_APPLY.getType(), title);
        handyInventory.setPageNum(1);
        handyInventory.setPlayer(player);
        handyInventory.setId(id);
        setInventoryDate(handyInventory);
        return handyInventory.getInventory();
    }

    public void setInventoryDate(HandyInventory handyInventory) {
        handyInventory.setGuiType(GuiTypeEnum.GUILD_APPLY.getType());
        HandyInventoryUtil.refreshInventory(handyInventory.getInventory());
        setFunctionMenu(handyInventory);
        // Buttons come first, so replacePageMap has already stored the page count before the
        // request items are drawn.
        setDate(handyInventory);
    }

    private void setDate(HandyInventory handyInventory) {
        final Inventory inventory = handyInventory.getInventory();
        final Map<Integer, Integer> map = handyInventory.getIntMap();
        // Page size is the number of GUI_INDEX slots, matching the slots available for placing
        // items below.
        final Page<GuildApply> page = GuildApplyService.getInstance()
                .page(handyInventory.getId(),handyInventory.getPageNum(), GuildConstants.GUI_INDEX.size(),
                        ApplyTypeEnum.PENDING.getId());
        // With no pending requests, only the buttons are left in the menu.
        if (page.getTotal() < 1) {
            return;
        }
        final List<GuildApply> records = page.getRecords();
        String name = ConfigUtil.APPLY_CONFIG.getString("member.name", "");
        final String materialStr = ConfigUtil.APPLY_CONFIG.getString("member.material");
        // Every request item shares one material, custom model data, lore template and hide-flag
        // setting from member.*; only the name and placeholder values differ.
        final int customModelDataId = ConfigUtil.APPLY_CONFIG.getInt("member.custom-model-data");
        List<String> loreList = ConfigUtil.APPLY_CONFIG.getStringList("member.lore");
        boolean hideFlag = ConfigUtil.APPLY_CONFIG.getBoolean("member.hideFlag", true);
        final Map<Integer, ItemStack> itemStackMap = new HashMap<>();
        for (GuildApply guildApply : records) {
            // ${player_name} gets the colour-translated player name, and lore placeholders resolve
            // against the applicant's offline player; UUID.fromString throws on a malformed stored
            // UUID.
            String newName = name.replace("${player_name}", BaseUtil.replaceChatColor(guildApply.getPlayerName()));
            List<String> newLoreList = PlaceholderApiUtil.set(Bukkit.getOfflinePlayer(UUID.fromString(guildApply.getPlayerUuid())), loreList);
            final ItemStack itemStack = ItemStackUtil.getItemStack(materialStr, newName, newLoreList, true,
                    customModelDataId, hideFlag, replaceMap(guildApply));
            itemStackMap.put(guildApply.getId(), itemStack);
        }
        // Slots are taken from GUI_INDEX in order while walking the HashMap's keys, so items
        // follow key iteration order; the int map records slot to request id.
        int i = 0;
        List<Integer> guiIndexList = GuildConstants.GUI_INDEX;
        for (Integer applyId : itemStackMap.keySet()) {
            final Integer index = guiIndexList.get(i ++);
            inventory.setItem(index, itemStackMap.get(applyId));
            map.put(index, applyId);
        }
    }

    private void setFunctionMenu(HandyInventory handyInventory) {
        final Inventory inventory = handyInventory.getInventory();
        final Map<String, String> replacePageMap = replacePageMap(handyInventory);
        HandyInventoryUtil.setButton(ConfigUtil.APPLY_CONFIG, inventory, "nextPage", replacePageMap);
        HandyInventoryUtil.setButton(ConfigUtil.APPLY_CONFIG, inventory, "previousPage", replacePageMap);
        HandyInventoryUtil.setButton(ConfigUtil.APPLY_CONFIG, inventory, "back");
        HandyInventoryUtil.setButton(ConfigUtil.APPLY_CONFIG, inventory, "pane");
    }

    private Map<String, String> replacePageMap(HandyInventory handyInventory) {
        Integer pageNum = handyInventory.getPageNum();
        // 计算页数
        final Map<String, String> map = new HashMap<>();
        // Pages are ceil(pending / slots), divided as doubles so the result is not truncated
        // first; 30 pending with 28 slots gives 30/28 ≈ 1.07, which rounds up to 2.
        final int count = (int) Math.ceil((double) GuildApplyService.getInstance()
                .findCount(handyInventory.getId(), ApplyTypeEnum.PENDING.getId()) / GuildConstants.GUI_INDEX.size());
        handyInventory.setPageCount(count);
        // Zero pending requests give a page count of 0, which is stored as is but displayed as 1.
        map.put("count", count == 0 ? "1" : count + "");
        map.put("pageNum", pageNum + "");
        map.put("nextPage", pageNum + 1 + "");
        // previousPage is floored at 1, while nextPage is pageNum + 1 with no cap from the count.
        map.put("previousPage", pageNum - 1 < 1 ? "1" : (pageNum - 1) + "");
        return map;
    }

    private Map<String, String> replaceMap(GuildApply guildApply) {
        final HashMap<String, String> replaceMap = new HashMap<>();
        replaceMap.put("player_name", BaseUtil.replaceChatColor(guildApply.getPlayerName()));
        // The apply time is formatted as yyyy-MM-dd HH:mm:ss for the apply_Time placeholder.
        replaceMap.put("apply_Time", DateUtil.format(guildApply.getApplyTime(), "yyyy-MM-dd HH:mm:ss"));
        return replaceMap;
    }

}
