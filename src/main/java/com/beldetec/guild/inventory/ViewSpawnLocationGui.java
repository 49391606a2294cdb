/*
 * Builds the paged management view of the spawn points that belong to one PVP location. createGui
 * stores that location's id as a string in the holder's searchType, starts at page 1 and calls
 * setInventoryDate. That method refreshes the inventory, draws the navigation, back and pane
 * buttons, then lists the spawn points. The count and page queries both parse the id back from
 * searchType, so they use the same filter. Each spawn point shows as an arrow named after it with
 * the configured delButton line as lore, and its slot is mapped to its id in the holder's int map.
 */
package com.beldetec.guild.inventory;

import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.enter.GuildSpawnPvpLocation;
import com.beldetec.guild.hook.PlaceholderApiUtil;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.db.enter.Page;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildSpawnPvpLocationService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * PVP传送点管理视图
 */
public class ViewSpawnLocationGui {

    private ViewSpawnLocationGui() {
    }

    private final static ViewSpawnLocationGui INSTANCE = new ViewSpawnLocationGui();

    public static ViewSpawnLocationGui getInstance() {
        return INSTANCE;
    }

    /**
     * The location id lives in searchType so every later redraw of this holder, and the page count
     * query, can read it back without being passed it again.
     */
    public Inventory createGui(Player player, Integer pvpLocationId) {
        String title = ConfigUtil.PVP_LOCATION_CONFIG.getString("title");
        title = PlaceholderApiUtil.set(player, title);
        HandyInventory handyInventory = new HandyInventory(GuiTypeEnum.VIEW_SPAWN_LOCATION.getType(), title);
        handyInventory.setPageNum(1);
        handyInventory.setPlayer(player);
        handyInventory.setSearchType(pvpLocationId.toString());
        setInventoryDate(handyInventory);
        return handyInventory.getInventory();
    }

    public void setInventoryDate(HandyInventory handyInventory) {
        // Draws the page currently set on the holder: refresh first, then buttons (which also
        // store the page count), then the spawn points.
        handyInventory.setGuiType(GuiTypeEnum.VIEW_SPAWN_LOCATION.getType());
        //刷新背包并初始化背包
        HandyInventoryUtil.refreshInventory(handyInventory.getInventory());
        //设置导航按钮及功能按钮
        setFunctionMenu(handyInventory);
        setDate(handyInventory);
    }

    /**
     * 设置存储数据
     */
    private void setDate(HandyInventory handyInventory) {
        Inventory inventory = handyInventory.getInventory();
        Integer pvpLocationId = Integer.valueOf(handyInventory.getSearchType());
        Map<Integer, Integer> intMap = handyInventory.getIntMap();
        GuildSpawnPvpLocationService spawnPvpLocationService = GuildSpawnPvpLocationService.getInstance();
        // Only spawn points of this PVP location are fetched, using a page size equal to the
        // number of slots in GUI_INDEX, so each one gets its own slot; if none exist only the
        // buttons are drawn.
        Page<GuildSpawnPvpLocation> page = spawnPvpLocationService.page(pvpLocationId, handyInventory.getPageNum(), GuildConstants.GUI_INDEX.size());
        if (page.getTotal() < 1) {
            return;
        }
        List<GuildSpawnPvpLocation> records = page.getRecords();
        int i = 0;
        List<Integer> guiIndexList = GuildConstants.GUI_INDEX;
        // Read once and appended as the lore line of every spawn point item.
        String delButton = ConfigUtil.PVP_LOCATION_CONFIG.getString("delButton");
        for (GuildSpawnPvpLocation guildSpawnPvpLocation : records) {
            Integer index = guiIndexList.get(i++);
            // Every spawn point uses the same arrow material, with its spawn name (colour codes
            // translated) as the display name.
            ItemStack itemStack = new ItemStack(ItemStackUtil.getMaterial(Material.ARROW.name()));
            ItemMeta itemMeta = ItemStackUtil.getItemMeta(itemStack);
            itemMeta.setDisplayName(BaseUtil.replaceChatColor(guildSpawnPvpLocation.getSpawnName()));
            List<String> loreList = itemMeta.getLore();
            // A new ItemStack's meta normally has no lore, so getLore can return null or empty and
            // a fresh list is needed before appending.
            if (CollUtil.isEmpty(loreList)) {
                loreList = new ArrayList<>();
            }
            loreList.add(delButton);
            itemMeta.setLore(BaseUtil.replaceChatColor(loreList));
            itemStack.setItemMeta(itemMeta);
            inventory.setItem(index, itemStack);
            // Maps the slot to the spawn point id so a slot can be traced back to its spawn point.
            intMap.put(index, guildSpawnPvpLocation.getId());
        }
    }

    /**
     * 设置导航按钮及功能按钮
     */
    private void setFunctionMenu(HandyInventory handyInventory) {
        Inventory inventory = handyInventory.getInventory();
        Map<String, String> replacePageMap = replacePageMap(handyInventory);
        //说明下一页
        HandyInventoryUtil.setButton(ConfigUtil.PVP_LOCATION_CONFIG, inventory, "nextPage", replacePageMap);
        //说明上一页
        HandyInventoryUtil.setButton(ConfigUtil.PVP_LOCATION_CONFIG, inventory, "previousPage", replacePageMap);
        //说明返回
        HandyInventoryUtil.setButton(ConfigUtil.PVP_LOCATION_CONFIG, inventory, "back");
        //说明窗格
        HandyInventoryUtil.setButton(ConfigUtil.PVP_LOCATION_CONFIG, inventory, "pane");
    }

    /**
     * 页码替换
     */
    private Map<String, String> replacePageMap(HandyInventory handyInventory) {
        Integer pageNum = handyInventory.getPageNum();
        Map<String, String> map = new HashMap<>();
        GuildSpawnPvpLocationService spawnPvpLocationService = GuildSpawnPvpLocationService.getInstance();
        // Counts only spawn points of the same location as setDate's query, so the page count
        // matches the listed records.
        Integer totalCount = spawnPvpLocationService.findCountByGuildPvpLocationId(Integer.valueOf(handyInventory.getSearchType()));
        // Pages are rounded up: with 10 slots per page and 21 spawn points, 21 / 10.0 = 2.1 gives
        // 3 pages.
        int count = (int) Math.ceil(totalCount.intValue() / (double) GuildConstants.GUI_INDEX.size());
        handyInventory.setPageCount(count);
        // With no spawn points the stored count is 0 but the label shows 1; the previous page
        // label never drops below 1, and the next page label is not capped.
        map.put("count", count == 0 ? "1" : count + "");
        map.put("pageNum", pageNum + "");
        map.put("nextPage", pageNum + 1 + "");
        map.put("previousPage", pageNum - 1 < 1 ? "1" : pageNum - 1 + "");
        return map;
    }

}
