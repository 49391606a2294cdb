/*
 * Builds the paged logo shop inventory that one guild sees. createGui starts on page 1 and keeps
 * the player and guild id on a HandyInventory. setInventoryDate then refreshes the inventory,
 * draws the page, back and pane buttons, and fills the GUI_INDEX slots with shop records. The
 * records are queried with the logo ids the guild already holds. Each record's lore shows its
 * price, its required level, the guild's money and a button text. intMap keeps which record sits
 * in which slot.
 */
package com.beldetec.guild.inventory;

import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildLogo;
import com.beldetec.guild.enter.GuildLogoShop;
import com.beldetec.guild.hook.PlaceholderApiUtil;
import com.beldetec.guild.lib.db.enter.Page;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildLogoService;
import com.beldetec.guild.service.GuildLogoShopService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GuildLogoShopGui {

    private GuildLogoShopGui() {
    }

    private static final GuildLogoShopGui INSTANCE = new GuildLogoShopGui();

    public static GuildLogoShopGui getInstance() {
        return INSTANCE;
    }

    public Inventory createGui(Player player, Integer id) {
        String title = ConfigUtil.LOGO_SHOP_CONFIG.getString("title");
        title = PlaceholderApiUtil.set(player, title);
        HandyInventory handyInventory = new HandyInventory(GuiTypeEnum.GUILD_LOGO_SHOP.getType(), title);
        // A new shop always opens on page 1; setDate and replacePageMap both read this page number
        // later.
        handyInventory.setPageNum(1);
        handyInventory.setPlayer(player);
        handyInventory.setId(id);
        // Must come after setPageNum and setId, because the drawing steps read both values from
        // the HandyInventory.
        setInventoryDate(handyInventory);
        return handyInventory.getInventory();
    }

    /**
     * Public so an existing HandyInventory can be drawn again with whatever page number it
     * currently holds.
     */
    public void setInventoryDate(HandyInventory handyInventory) {
        handyInventory.setGuiType(GuiTypeEnum.GUILD_LOGO_SHOP.getType());
        // The order matters: refresh first, then buttons, then records, so a later step overwrites
        // an earlier one in any shared slot.
        HandyInventoryUtil.refreshInventory(handyInventory.getInventory());
        // Also stores the page count on the HandyInventory, through replacePageMap.
        setFunctionMenu(handyInventory);
        setDate(handyInventory);
    }

    private void setDate(HandyInventory handyInventory) {
        Inventory inventory = handyInventory.getInventory();
        Integer guildId = handyInventory.getId();
        //槽位索引 -> 记录id
        Map<Integer, Integer> map = handyInventory.getIntMap();
        GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildId);
        // If the guild record is gone, the inventory keeps only the buttons.
        if (guildInfo == null) {
            return;
        }
        Integer money = guildInfo.getMoney();
        List<GuildLogo> guildLogoList = GuildLogoService.getInstance().list(guildId);
        List<Integer> guildLogoIdList = guildLogoList.stream().map(GuildLogo::getLogoId).collect(Collectors.toList());
        // The page size is the number of GUI_INDEX slots, so one page never holds more records
        // than there are slots to index below.
        Page<GuildLogoShop> page = GuildLogoShopService.getInstance().page(guildLogoIdList, handyInventory.getPageNum(), GuildConstants.GUI_INDEX.size());
        // An empty result leaves the record slots as the refresh left them.
        if (page.getTotal() < 1) {
            return;
        }
        List<GuildLogoShop> records = page.getRecords();
        int i = 0;
        List<Integer> guiIndexList = GuildConstants.GUI_INDEX;

        // One lore template serves every record; only the placeholder values change per record.
        List<String> loreList = ConfigUtil.LOGO_SHOP_CONFIG.getStringList("logo.guild");
        for (GuildLogoShop record : records) {
            // The i-th record on the page goes into the i-th slot listed in GUI_INDEX.
            Integer index = guiIndexList.get(i++);
            // Shop items are stored in serialized form and rebuilt here for each draw.
            ItemStack itemStack = ItemStackUtil.itemStackDeserialize(record.getItemStack());
            List<String> newLoreList = ItemStackUtil.loreReplaceMap(loreList, replaceMap(money, record, guildInfo));
            ItemMeta itemMeta = ItemStackUtil.getItemMeta(itemStack);
            itemMeta.setLore(BaseUtil.replaceChatColor(newLoreList));
            // Attribute and enchantment lines are hidden so only the configured lore shows.
            ItemStackUtil.hideAttributes(itemMeta);
            ItemStackUtil.hideEnchant(itemMeta);
            itemStack.setItemMeta(itemMeta);
            inventory.setItem(index, itemStack);
            map.put(index, record.getId());
        }
    }

    private void setFunctionMenu(HandyInventory handyInventory) {
        Inventory inventory = handyInventory.getInventory();
        Map<String, String> replacePageMap = replacePageMap(handyInventory);
        HandyInventoryUtil.setButton(ConfigUtil.LOGO_SHOP_CONFIG, inventory, "nextPage", replacePageMap);
        HandyInventoryUtil.setButton(ConfigUtil.LOGO_SHOP_CONFIG, inventory, "previousPage", replacePageMap);
        HandyInventoryUtil.setButton(ConfigUtil.LOGO_SHOP_CONFIG, inventory, "back");
        HandyInventoryUtil.setButton(ConfigUtil.LOGO_SHOP_CONFIG, inventory, "pane");
    }

    private Map<String, String> replacePageMap(HandyInventory handyInventory) {
        Integer pageNum = handyInventory.getPageNum();
        Map<String, String> map = new HashMap<>();
        // The held logo ids are fetched again here, separately from setDate, so the count uses the
        // same filter as the paged query.
        List<GuildLogo> guildLogoList = GuildLogoService.getInstance().list(handyInventory.getId());
        List<Integer> guildLogoIdList = guildLogoList.stream().map(GuildLogo::getLogoId).collect(Collectors.toList());
        // The page count is the record count divided by the slot count, rounded up. For example,
        // 30 records with 28 slots gives 2 pages. With 0 records it is 0, which is stored as is
        // but shown as "1".
        int count = (int) Math.ceil((double) GuildLogoShopService.getInstance().findCount(guildLogoIdList) / GuildConstants.GUI_INDEX.size());
        handyInventory.setPageCount(count);
        map.put("count", count == 0 ? "1" : count + "");
        map.put("pageNum", pageNum + "");
        map.put("nextPage", pageNum + 1 + "");
        // previousPage is held at a minimum of 1, while nextPage is not capped against the page
        // count here.
        map.put("previousPage", pageNum - 1 < 1 ? "1" : pageNum - 1 + "");
        return map;
    }

    /**
     * The button text starts as noButton, becomes yesButton when money is at least the price, and
     * is replaced by levelButton whenever the shop level is above the guild level. For example,
     * with price 100, money 150 and level 3, a level-5 guild sees yesButton, while a level-2 guild
     * sees levelButton with "3" in place of ${level}.
     */
    private Map<String, String> replaceMap(Integer money, GuildLogoShop guildLogoShop, GuildInfo guildInfo) {
        Map<String, String> map = new HashMap<>();
        Integer price = guildLogoShop.getPrice();
        Integer level = guildLogoShop.getLevel();
        String button = ConfigUtil.LOGO_SHOP_CONFIG.getString("noButton");
        if (money >= price) {
            button = ConfigUtil.LOGO_SHOP_CONFIG.getString("yesButton");
        }
        if (level > guildInfo.getLevel()) {
            button = ConfigUtil.LOGO_SHOP_CONFIG.getString("levelButton", "${level}").replace("${level}", level.toString());
        }
        map.put("price", price.toString());
        map.put("level", level.toString());
        map.put("money", money.toString());
        map.put("button", button);
        return map;
    }
}
