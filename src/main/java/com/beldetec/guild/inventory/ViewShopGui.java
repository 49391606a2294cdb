/*
 * Builds and fills the paged inventory that lists system shop goods, the GuildShop records with
 * guild id 0. createGui makes a HandyInventory on page 1 for the player and calls
 * setInventoryDate, which clears it, places the navigation buttons and then the goods. The buttons
 * are placed first, and on the way replacePageMap counts the goods and stores the page count on
 * the inventory. Each filled slot is recorded in the inventory's int map against its shop record
 * id.
 */
package com.beldetec.guild.inventory;

import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.enter.GuildShop;
import com.beldetec.guild.hook.PlaceholderApiUtil;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.db.enter.Page;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildShopService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * 系统商店商品管理视图（公会id为0的商品）
 */
public class ViewShopGui {

    private ViewShopGui() {
    }

    /**
     * Single shared instance; the private constructor keeps callers on getInstance.
     */
    private final static ViewShopGui INSTANCE = new ViewShopGui();

    /**
     * Query filter shared by paging and counting, so both see only guild id 0.
     */
    private final static List<Integer> SYSTEM_GUILD_IDS = Collections.singletonList(0);

    public static ViewShopGui getInstance() {
        return INSTANCE;
    }

    public Inventory createGui(Player player) {
        String title = ConfigUtil.SHOP_CONFIG.getString("systemTitle");
        title = PlaceholderApiUtil.set(player, title);
        HandyInventory handyInventory = new HandyInventory(GuiTypeEnum.VIEW_SHOP.getType(), title);
        handyInventory.setPageNum(1);
        handyInventory.setPlayer(player);
        setInventoryDate(handyInventory);
        return handyInventory.getInventory();
    }

    /**
     * Can be called again on an existing HandyInventory to redraw it; it uses the page number
     * already stored there and sets the gui type back to VIEW_SHOP.
     */
    public void setInventoryDate(HandyInventory handyInventory) {
        handyInventory.setGuiType(GuiTypeEnum.VIEW_SHOP.getType());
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
        Map<Integer, Integer> map = handyInventory.getIntMap();
        // The page size equals the number of GUI slots, so every record on a page gets its own
        // slot from GUI_INDEX in order.
        Page<GuildShop> page = GuildShopService.getInstance().page(handyInventory.getPageNum(), GuildConstants.GUI_INDEX.size(), SYSTEM_GUILD_IDS);
        // With no goods at all the inventory keeps only its buttons.
        if (page.getTotal() < 1) {
            return;
        }
        int i = 0;
        List<Integer> guiIndexList = GuildConstants.GUI_INDEX;
        for (GuildShop record : page.getRecords()) {
            // The n-th record goes into the n-th configured slot, e.g. with GUI_INDEX [10, 11, 12]
            // the second record lands in slot 11.
            Integer index = guiIndexList.get(i++);
            ItemStack itemStack = ItemStackUtil.itemStackDeserialize(record.getItemStack());
            ItemMeta itemMeta = ItemStackUtil.getItemMeta(itemStack);
            // 物品自带lore在前，配置的lore在后
            List<String> loreList = new ArrayList<>();
            if (CollUtil.isNotEmpty(itemMeta.getLore())) {
                loreList.addAll(itemMeta.getLore());
            }
            // Lines from logo.view are appended, and their placeholders are filled from replaceMap
            // before colour codes are converted.
            loreList.addAll(ConfigUtil.SHOP_CONFIG.getStringList("logo.view"));
            itemMeta.setLore(BaseUtil.replaceChatColor(ItemStackUtil.loreReplaceMap(loreList, replaceMap(record))));
            itemStack.setItemMeta(itemMeta);
            inventory.setItem(index, itemStack);
            // Maps slot to shop id, so the record shown in a slot can be found again from the slot
            // number.
            map.put(index, record.getId());
        }
    }

    /**
     * 设置导航按钮及功能按钮
     */
    private void setFunctionMenu(HandyInventory handyInventory) {
        Inventory inventory = handyInventory.getInventory();
        Map<String, String> replacePageMap = replacePageMap(handyInventory);
        HandyInventoryUtil.setButton(ConfigUtil.SHOP_CONFIG, inventory, "nextPage", replacePageMap);
        HandyInventoryUtil.setButton(ConfigUtil.SHOP_CONFIG, inventory, "previousPage", replacePageMap);
        HandyInventoryUtil.setButton(ConfigUtil.SHOP_CONFIG, inventory, "back");
        HandyInventoryUtil.setButton(ConfigUtil.SHOP_CONFIG, inventory, "pane");
    }

    /**
     * 页码替换
     */
    private Map<String, String> replacePageMap(HandyInventory handyInventory) {
        Integer pageNum = handyInventory.getPageNum();
        Map<String, String> map = new HashMap<>();
        Integer totalCount = GuildShopService.getInstance().findCount(SYSTEM_GUILD_IDS);
        // The page count rounds up, e.g. 50 goods with 45 slots gives ceil(1.11) = 2, and it is
        // saved on the inventory before being shown.
        int count = (int) Math.ceil(totalCount / (double) GuildConstants.GUI_INDEX.size());
        handyInventory.setPageCount(count);
        // An empty shop still shows 1 as the page count.
        map.put("count", count == 0 ? "1" : count + "");
        map.put("pageNum", pageNum + "");
        // nextPage is not capped at the page count here, while previousPage never shows less than
        // 1.
        map.put("nextPage", pageNum + 1 + "");
        map.put("previousPage", pageNum - 1 < 1 ? "1" : pageNum - 1 + "");
        return map;
    }

    /**
     * 替换内容
     */
    private Map<String, String> replaceMap(GuildShop guildShop) {
        Map<String, String> map = new HashMap<>();
        map.put("id", guildShop.getId().toString());
        map.put("price", guildShop.getPrice().toString());
        map.put("level", guildShop.getLevel().toString());
        map.put("number", guildShop.getNumber().toString());
        map.put("type", guildShop.getType());
        map.put("button", ConfigUtil.SHOP_CONFIG.getString("delButton"));
        return map;
    }
}
