/*
 * Builds a paged screen listing MATCH-type PvP locations for a player to choose from. createGui
 * starts at page 1, and setInventoryDate draws the paging, random and filler buttons before
 * filling in location items. setDate places one item per location of the current page into the
 * GuildConstants.GUI_INDEX slots. Locations already assigned in
 * MatchConstants.GUILD_PVP_START_LOCATION_MAP are marked as taken, and only free ones are recorded
 * in the inventory's int map, from slot to location id. replacePageMap computes the page count and
 * the numbers shown on the paging buttons.
 */
package com.beldetec.guild.inventory;

import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildActivityType;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.constants.MatchConstants;
import com.beldetec.guild.enter.GuildPvpLocation;
import com.beldetec.guild.hook.PlaceholderApiUtil;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.db.enter.Page;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildPvpLocationService;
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

public class GuildSelectLocationGui {

    private GuildSelectLocationGui() {

    }

    private static final GuildSelectLocationGui INSTANCE = new GuildSelectLocationGui();

    public static GuildSelectLocationGui getInstance() {
        return INSTANCE;
    }

    public Inventory createGui(Player player) {
        String title = ConfigUtil.PVP_LOCATION_CONFIG.getString("title");
        title = PlaceholderApiUtil.set(player, title);
        // No size is passed here, unlike the fixed 27 used for the sacred stone screen; the
        // HandyInventory constructor decides it.
        HandyInventory handyInventory = new HandyInventory(GuiTypeEnum.GUILD_SELECT_LOCATION.getType(), title);
        handyInventory.setPageNum(1);
        handyInventory.setPlayer(player);
        setInventoryDate(handyInventory);
        return handyInventory.getInventory();
    }

    /**
     * 更新GUI
     */
    public void setInventoryDate(HandyInventory handyInventory) {
        // The menu is drawn first and the location items after it; replacePageMap also stores the
        // page count on the inventory during this step.
        handyInventory.setGuiType(GuiTypeEnum.GUILD_SELECT_LOCATION.getType());
        HandyInventoryUtil.refreshInventory(handyInventory.getInventory());
        // 设置菜单
        setFunctionMenu(handyInventory);
        // 获得pvp地点信息
        setDate(handyInventory);
    }

    private void setDate(HandyInventory handyInventory) {
        Inventory inventory = handyInventory.getInventory();
        Map<Integer, Integer> intMap = handyInventory.getIntMap();
        GuildPvpLocationService guildPvpLocationService = GuildPvpLocationService.getInstance();
        // The page size equals the number of slots in GUI_INDEX, so the i-th record of a page goes
        // into the i-th listed slot.
        Page<GuildPvpLocation> page = guildPvpLocationService.page(GuildActivityType.MATCH.getType(), handyInventory.getPageNum(),
                GuildConstants.GUI_INDEX.size());
        // With no locations at all, nothing is placed and only the menu buttons remain.
        if (page.getTotal() < 1) {
            return;
        }
        // 开始装填
        List<GuildPvpLocation> records = page.getRecords();
        int i = 0;
        List<Integer> guiIndexList = GuildConstants.GUI_INDEX;
        List<Integer> haveIdList = new ArrayList<>();

        // The map is keyed by guild id with location ids as values; collecting the values gives
        // every location some guild already holds.
        for (Integer guildId : MatchConstants.GUILD_PVP_START_LOCATION_MAP.keySet()) {
            haveIdList.add(MatchConstants.GUILD_PVP_START_LOCATION_MAP.get(guildId));
        }

        String selLocation = ConfigUtil.PVP_LOCATION_CONFIG.getString("selLocation");
        String noSelLocation = ConfigUtil.PVP_LOCATION_CONFIG.getString("noSelLocation");

        for (GuildPvpLocation guildPvpLocation : records) {
            Integer index = guiIndexList.get(i++);
            // Each location is shown as diamond boots named after the location, with its colour
            // codes translated.
            ItemStack itemStack = new ItemStack(ItemStackUtil.getMaterial(Material.DIAMOND_BOOTS.name()));
            ItemMeta itemMeta = ItemStackUtil.getItemMeta(itemStack);
            itemMeta.setDisplayName(BaseUtil.replaceChatColor(guildPvpLocation.getName()));
            List<String> loreList = itemMeta.getLore();
            // A new list is created when the item has no lore, so the status line below always has
            // a list to go into.
            if (CollUtil.isEmpty(loreList)) {
                loreList = new ArrayList<>();
            }

            // A taken location gets the noSelLocation line and a free one gets selLocation.
            if (haveIdList.contains(guildPvpLocation.getId())) {
                loreList.add(noSelLocation);
            } else {
                loreList.add(selLocation);
            }

            itemMeta.setLore(BaseUtil.replaceChatColor(loreList));

            itemStack.setItemMeta(itemMeta);
            inventory.setItem(index, itemStack);
            // Only free locations get a slot-to-id entry, so slots holding taken locations have no
            // id in the int map.
            if (!haveIdList.contains(guildPvpLocation.getId())) {
                intMap.put(index, guildPvpLocation.getId());
            }

        }
    }

    /**
     * 设置功能菜单
     */
    private void setFunctionMenu(HandyInventory handyInventory) {
        Inventory inventory = handyInventory.getInventory();
        // 翻页
        Map<String, String> replacePageMap = replacePageMap(handyInventory);
        HandyInventoryUtil.setButton(ConfigUtil.PVP_LOCATION_CONFIG, inventory, "nextPage", replacePageMap);
        HandyInventoryUtil.setButton(ConfigUtil.PVP_LOCATION_CONFIG, inventory, "previousPage", replacePageMap);
        // 随机
        HandyInventoryUtil.setButton(ConfigUtil.PVP_LOCATION_CONFIG, inventory, "random");
        // 填充物
        HandyInventoryUtil.setButton(ConfigUtil.PVP_LOCATION_CONFIG, inventory, "pane");
    }

    private Map<String, String> replacePageMap(HandyInventory handyInventory) {
        Integer pageNum = handyInventory.getPageNum();
        Map<String, String> map = new HashMap<>();
        // The count is the ceiling of locations over slots: with 21 slots, 30 locations give
        // ceil(1.43) = 2 pages, and 0 locations give 0.
        int count = (int) Math.ceil(
                (double) GuildPvpLocationService.getInstance().findCount(GuildActivityType.MATCH.getType())
                        / GuildConstants.GUI_INDEX.size());
        // 设置总页数
        handyInventory.setPageCount(count);
        // A count of 0 is stored as the page count but displayed as 1.
        map.put("count", count == 0 ? "1" : count + "");
        map.put("pageNum", pageNum + "");
        // nextPage is not capped by count, while previousPage below is clamped at 1, so page 1
        // shows 1 for both the current and the previous page.
        map.put("nextPage", (pageNum + 1) + "");
        map.put("previousPage", (pageNum - 1 < 1 ? "1" : pageNum - 1) + "");
        return map;
    }

}
