/*
 * Builds the paged chest view of logo shop entries. createGui makes a HandyInventory on page 1
 * with a placeholder-filled title, then setInventoryDate refreshes the inventory, places the
 * navigation, back and pane buttons, and fills the item slots. Totals come from
 * GuildLogoShopService.findCount and each page from its page call, both sized by
 * GuildConstants.GUI_INDEX. Each shown item is the stored serialized item with configured lore,
 * and its slot is recorded in the holder's int map against the entry id.
 */
package com.beldetec.guild.inventory;

import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.enter.GuildLogoShop;
import com.beldetec.guild.hook.PlaceholderApiUtil;
import com.beldetec.guild.lib.db.enter.Page;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildLogoShopService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * 标志商店商品管理视图
 */
public class ViewLogoShopGui {

    /**
     * Private constructor; the one shared instance is reached through getInstance.
     */
    private ViewLogoShopGui() {
    }

    private final static ViewLogoShopGui INSTANCE = new ViewLogoShopGui();

    public static ViewLogoShopGui getInstance() {
        return INSTANCE;
    }

    /**
     * The page number and player are set on the holder before drawing, because setInventoryDate
     * reads the page from it and the title placeholders are filled for this player.
     */
    public Inventory createGui(Player player) {
        String title = ConfigUtil.LOGO_SHOP_CONFIG.getString("title");
        title = PlaceholderApiUtil.set(player, title);
        HandyInventory handyInventory = new HandyInventory(GuiTypeEnum.VIEW_LOGO_SHOP.getType(), title);
        handyInventory.setPageNum(1);
        handyInventory.setPlayer(player);
        setInventoryDate(handyInventory);
        return handyInventory.getInventory();
    }

    public void setInventoryDate(HandyInventory handyInventory) {
        // Draws whatever page is currently set on the holder: refresh first, then buttons (which
        // also store the page count on the holder), then the records.
        handyInventory.setGuiType(GuiTypeEnum.VIEW_LOGO_SHOP.getType());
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
        GuildLogoShopService guildLogoShopService = GuildLogoShopService.getInstance();
        // The page size equals the number of slots in GUI_INDEX, so each record on the page gets
        // its own slot; with no entries only the buttons are drawn.
        Page<GuildLogoShop> page = guildLogoShopService.page(null, handyInventory.getPageNum(), GuildConstants.GUI_INDEX.size());
        if (page.getTotal() < 1) {
            return;
        }
        List<GuildLogoShop> records = page.getRecords();
        int i = 0;
        List<Integer> guiIndexList = GuildConstants.GUI_INDEX;
        List<String> loreList = ConfigUtil.LOGO_SHOP_CONFIG.getStringList("logo.view");
        for (GuildLogoShop record : records) {
            // Slots are taken in GUI_INDEX order, so the first record returned goes to the first
            // listed slot.
            Integer index = guiIndexList.get(i++);
            ItemStack itemStack = ItemStackUtil.itemStackDeserialize(record.getItemStack());
            // The shared logo.view lore template is filled separately for each entry with its id,
            // price, level and button text.
            List<String> newLoreList = ItemStackUtil.loreReplaceMap(loreList, replaceMap(record));
            ItemMeta itemMeta = ItemStackUtil.getItemMeta(itemStack);
            itemMeta.setLore(BaseUtil.replaceChatColor(newLoreList));
            ItemStackUtil.hideAttributes(itemMeta);
            ItemStackUtil.hideEnchant(itemMeta);
            itemStack.setItemMeta(itemMeta);
            inventory.setItem(index, itemStack);
            // Records which entry id sits in this slot, so a slot in the view can be traced back
            // to its shop entry.
            map.put(index, record.getId());
        }
    }


    /**
     * 设置导航按钮及功能按钮
     */
    private void setFunctionMenu(HandyInventory handyInventory) {
        Inventory inventory = handyInventory.getInventory();
        Map<String, String> replacePageMap = replacePageMap(handyInventory);
        //说明下一页
        HandyInventoryUtil.setButton(ConfigUtil.LOGO_SHOP_CONFIG, inventory, "nextPage", replacePageMap);
        //说明上一页
        HandyInventoryUtil.setButton(ConfigUtil.LOGO_SHOP_CONFIG, inventory, "previousPage", replacePageMap);
        //说明返回
        HandyInventoryUtil.setButton(ConfigUtil.LOGO_SHOP_CONFIG, inventory, "back");
        //说明窗格
        HandyInventoryUtil.setButton(ConfigUtil.LOGO_SHOP_CONFIG, inventory, "pane");
    }

    /**
     * 页码替换
     */
    private Map<String, String> replacePageMap(HandyInventory handyInventory) {
        Integer pageNum = handyInventory.getPageNum();
        Map<String, String> map = new HashMap<>();
        GuildLogoShopService guildLogoShopService = GuildLogoShopService.getInstance();
        Integer totalCount = guildLogoShopService.findCount(null);
        // Pages are rounded up: with 10 slots per page and 21 entries, 21 / 10.0 = 2.1 gives 3
        // pages.
        int count = (int) Math.ceil(totalCount.intValue() / (double) GuildConstants.GUI_INDEX.size());
        handyInventory.setPageCount(count);
        // With no entries the stored page count is 0, but the label shows 1.
        map.put("count", count == 0 ? "1" : count + "");
        map.put("pageNum", pageNum + "");
        map.put("nextPage", pageNum + 1 + "");
        // The previous page label never drops below 1, while the next page label is not capped by
        // the page count.
        map.put("previousPage", pageNum - 1 < 1 ? "1" : pageNum - 1 + "");
        return map;
    }

    /**
     * 替换内容
     */
    private Map<String, String> replaceMap(GuildLogoShop guildLogoShop) {
        Map<String, String> map = new HashMap<>();
        map.put("id", guildLogoShop.getId().toString());
        map.put("price", guildLogoShop.getPrice().toString());
        map.put("level", guildLogoShop.getLevel().toString());
        map.put("button", ConfigUtil.LOGO_SHOP_CONFIG.getString("delButton"));
        return map;
    }
}
