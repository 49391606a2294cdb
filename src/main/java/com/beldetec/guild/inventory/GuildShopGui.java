/*
 * Builds and refills the guild shop inventory for one player. createGui picks a title from the
 * search type and stores page 1, the player, the guild id and the search type on a HandyInventory.
 * setInventoryDate then draws the function buttons and one page of goods. Goods are fetched from
 * GuildShopService by a list of guild ids: 0 under the system search, the guild id under the
 * player search, or both. Each good goes into the next slot of GUI_INDEX, and its lore
 * placeholders are filled by replaceMap, which uses buyLimit to choose the button text.
 */
package com.beldetec.guild.inventory;

import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.constants.ShopBuyLimitTypeEnum;
import com.beldetec.guild.constants.ShopSearchEnum;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.enter.GuildShop;
import com.beldetec.guild.enter.GuildShopLog;
import com.beldetec.guild.hook.PlaceholderApiUtil;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.core.DateUtil;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.lib.db.enter.Page;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.service.GuildShopLogService;
import com.beldetec.guild.service.GuildShopService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Singleton with no per-view fields: everything one open view needs (page, player, guild id,
 * search type, slot map) is kept on the HandyInventory passed between the methods.
 */
public class GuildShopGui {


    private GuildShopGui() {
    }

    private static final GuildShopGui INSTANCE = new GuildShopGui();

    public static GuildShopGui getInstance() {
        return INSTANCE;
    }


    /**
     * Any search type other than SYSTEM or PLAYER, such as ALL, keeps the base "title". The id and
     * search type are set before setInventoryDate because setDate and the button maps read them
     * from the inventory.
     */
    public Inventory createGui(Player player, Integer id, String searchType) {
        String title = ConfigUtil.SHOP_CONFIG.getString("title");
        if (ShopSearchEnum.SYSTEM.getType().equals(searchType)) {
            title = ConfigUtil.SHOP_CONFIG.getString("systemTitle");
        }
        if (ShopSearchEnum.PLAYER.getType().equals(searchType)) {
            title = ConfigUtil.SHOP_CONFIG.getString("playerTitle");
        }

        title = PlaceholderApiUtil.set(player, title);

        HandyInventory handyInventory = new HandyInventory(GuiTypeEnum.GUILD_SHOP.getType(), title);
        handyInventory.setPageNum(1);
        handyInventory.setPlayer(player);
        handyInventory.setId(id);
        handyInventory.setSearchType(searchType);
        setInventoryDate(handyInventory);
        return handyInventory.getInventory();
    }

    /**
     * @param handyInventory
     * @return void
     * @description 设置gui数据
     */
    public void setInventoryDate(HandyInventory handyInventory) {
        // Refresh runs first, then the function buttons, then the goods, so goods are placed after
        // the buttons.
        handyInventory.setGuiType(GuiTypeEnum.GUILD_SHOP.getType());
        // 刷新 gui
        HandyInventoryUtil.refreshInventory(handyInventory.getInventory());
        // 设置功能菜单
        setFunctionMenu(handyInventory);
        // 设置商品列表
        setDate(handyInventory);
    }

    /**
     * @param handyInventory
     * @return void
     * @description 设置商品列表
     */
    private void setDate(HandyInventory handyInventory) {
        Inventory inventory = handyInventory.getInventory();
        Player player = handyInventory.getPlayer();
        // Slot-to-shop-id map, filled below so a slot in this view can be traced back to its
        // GuildShop record.
        Map<Integer, Integer> map = handyInventory.getIntMap();
        String searchType = handyInventory.getSearchType();

        List<Integer> guildInfoIds = new ArrayList<>();
        // Maps the search type to guild ids: ALL gives [0, guild id], SYSTEM gives [0] and PLAYER
        // gives [guild id]. replacePageMap builds the same list so the page count matches these
        // results.
        if (ShopSearchEnum.ALL.getType().equals(searchType)) {
            guildInfoIds.add(0);
            guildInfoIds.add(handyInventory.getId());
        }
        if (ShopSearchEnum.SYSTEM.getType().equals(searchType)) {
            guildInfoIds.add(0);
        }
        if (ShopSearchEnum.PLAYER.getType().equals(searchType)) {
            guildInfoIds.add(handyInventory.getId());
        }

        // 分页获取数据
        Page<GuildShop> page = GuildShopService
                .getInstance()
                .page(handyInventory.getPageNum(), GuildConstants.GUI_INDEX.size(), guildInfoIds);
        // With no goods, the page keeps only its function buttons.
        if (page.getTotal() < 1) {
            return;
        }


        GuildPlayer guildPlayer = GuildPlayerService
                .getInstance()
                .findByPlayerName(player.getName());

        // A player with no guild player record sees no goods at all, because money for the lore
        // comes from this record.
        if (guildPlayer == null) {
            return;
        }

        GuildInfo guildInfo = GuildInfoService
                .getInstance()
                .findById(handyInventory.getId());

        // The guild's level is compared with each good's required level in replaceMap.
        Integer level = guildInfo.getLevel();

        Integer money = guildPlayer.getMoney();


        List<GuildShop> records = page.getRecords();
        int i = 0;
        List<Integer> guiIndexList = GuildConstants.GUI_INDEX;
        // i moves one slot per record, and the page is requested with GUI_INDEX.size() as its
        // size, so record n lands in GUI_INDEX slot n.
        for (GuildShop record : records) {
            // 获取gui序号
            Integer index = guiIndexList.get(i++);
            // 返序列化 物品堆
            ItemStack itemStack = ItemStackUtil.itemStackDeserialize(record.getItemStack());
            // 配置文件取出lore
            List<String> loreList = ConfigUtil.SHOP_CONFIG.getStringList("logo.guild");
            // If the item already carries lore, the configured guild lines are appended after it;
            // otherwise the configured list is used alone.
            List<String> lore = ItemStackUtil.getItemMeta(itemStack).getLore();
            if (CollUtil.isNotEmpty(lore)) {
                lore.addAll(loreList);
                loreList = lore;
            }

            // A good with a seller name is a player listing and also gets the "logo.sell" lines,
            // which can show the ${playerName} placeholder.
            if (StrUtil.isNotEmpty(record.getPlayerName())) {
                List<String> sellList = ConfigUtil.SHOP_CONFIG.getStringList("logo.sell");
                loreList.addAll(sellList);
            }

            // Placeholders are filled from the per-good map before chat colour codes are
            // translated and the lore is written back to the item.
            List<String> newLoreList = ItemStackUtil.loreReplaceMap(loreList, replaceMap(money, record, level, player));
            ItemMeta itemMeta = ItemStackUtil.getItemMeta(itemStack);
            itemMeta.setLore(BaseUtil.replaceChatColor(newLoreList));
            itemStack.setItemMeta(itemMeta);
            // 设置 gui的物品
            inventory.setItem(index, itemStack);

            // Records which shop id sits in this slot, so it matches the item just placed.
            map.put(index, record.getId());
        }
    }

    /**
     * @param handyInventory
     * @return void
     * @description 设置功能菜单
     */
    private void setFunctionMenu(HandyInventory handyInventory) {
        // The guild player lookup may return null; that case is handled only at the sell button,
        // so the other buttons are still drawn.
        Inventory inventory = handyInventory.getInventory();
        Player player = handyInventory.getPlayer();
        // 获取工会玩家信息
        GuildPlayer guildPlayer = GuildPlayerService
                .getInstance()
                .findByPlayerName(player.getName());

        // 页码变量替换
        Map<String, String> replacePageMap = replacePageMap(handyInventory);
        // 设置下一页按钮
        HandyInventoryUtil.setButton(ConfigUtil.SHOP_CONFIG, inventory, "nextPage", replacePageMap);
        // 设置上一页按钮
        HandyInventoryUtil.setButton(ConfigUtil.SHOP_CONFIG, inventory, "previousPage", replacePageMap);
        // 设置返回按钮
        HandyInventoryUtil.setButton(ConfigUtil.SHOP_CONFIG, inventory, "back");
        // 设置装饰按钮
        HandyInventoryUtil.setButton(ConfigUtil.SHOP_CONFIG, inventory, "pane");
        // 设置搜索按钮
        HandyInventoryUtil.setButton(ConfigUtil.SHOP_CONFIG, inventory, "search", this.getSearchMap(handyInventory));
        // Only roles whose role id is below THREE's get the sell button; a player with no guild
        // player record gets none.
        if (guildPlayer != null && guildPlayer.getRoleId() < GuildRoleEnum.THREE.getRoleId()) {
            HandyInventoryUtil.setButton(ConfigUtil.SHOP_CONFIG, inventory, "sell");
        }
    }


    /**
     * @param handyInventory
     * @return java.util.Map<java.lang.String, java.lang.String>
     * @description 页码变量替换
     */
    private Map<String, String> replacePageMap(HandyInventory handyInventory) {
        Integer pageNum = handyInventory.getPageNum();

        Map<String, String> map = new HashMap<>();
        // Page count is rounded up. For example, 45 goods over 28 slots gives 2 pages. The count
        // covers the same goods as the search type lists: system goods, this guild's, or both.
        String searchType = handyInventory.getSearchType();
        List<Integer> guildInfoIds = ShopSearchEnum.SYSTEM.getType().equals(searchType) ? Arrays.asList(0)
                : ShopSearchEnum.PLAYER.getType().equals(searchType) ? Arrays.asList(handyInventory.getId()) : Arrays.asList(0, handyInventory.getId());
        // The count covers every matching good, not the current page, and the same ceiling is
        // stored as the page count.
        int count = (int) Math.ceil(GuildShopService.getInstance().findCount(guildInfoIds) / (double) GuildConstants.GUI_INDEX.size());
        // 设置最大页码
        handyInventory.setPageCount(count);
        // With no goods the count is shown as "1", but the stored page count stays 0.
        map.put("count", count == 0 ? "1" : count + "");
        map.put("pageNum", pageNum + "");
        map.put("nextPage", (pageNum + 1) + "");
        // Only the previous page is clamped: on page 1 previousPage shows "1", and nextPage shows
        // pageNum + 1 without checking it against count.
        map.put("previousPage", (pageNum - 1) < 1 ? "1" : (pageNum - 1) + "");

        return map;
    }

    /**
     * @param handyInventory
     * @return java.util.Map<java.lang.String, java.lang.String>
     * @description 搜索按钮变量替换
     */
    private Map<String, String> getSearchMap(HandyInventory handyInventory) {
        // The search button cycles ALL to SYSTEM to PLAYER and back to ALL; "type" labels the
        // current search and "nextType" labels the one a click moves to. An unknown search type
        // gives an empty map.
        Map<String, String> replaceMap = new HashMap<>();

        String searchType = handyInventory.getSearchType();
        String system = ConfigUtil.SHOP_CONFIG.getString("search.system");
        String player = ConfigUtil.SHOP_CONFIG.getString("search.player");
        String all = ConfigUtil.SHOP_CONFIG.getString("search.all");
        if (ShopSearchEnum.ALL.getType().equals(searchType)) {
            replaceMap.put("type", all);
            replaceMap.put("nextType", system);
        }
        if (ShopSearchEnum.SYSTEM.getType().equals(searchType)) {
            replaceMap.put("type", system);
            replaceMap.put("nextType", player);
        }
        if (ShopSearchEnum.PLAYER.getType().equals(searchType)) {
            replaceMap.put("type", player);
            replaceMap.put("nextType", all);
        }
        return replaceMap;
    }


    /**
     * @param money
     * @param guildShop
     * @param guildLevel
     * @param player
     * @return java.util.Map<java.lang.String, java.lang.String>
     * @description 变量替换
     */
    private Map<String, String> replaceMap(Integer money, GuildShop guildShop, Integer guildLevel, Player player) {
        // The button is chosen in order of precedence, with later checks overriding earlier ones.
        // It starts as noButton. If the player can afford the good, it becomes yesButton when
        // number is 0 (no limit), or buyLimit's text otherwise. A required level above the guild's
        // replaces it with levelButton. The player's own listing replaces everything with noSell.
        // Example: price 100, money 150, level 3 and guild level 2 gives levelButton with "3".
        Integer price = guildShop.getPrice();
        Integer level = guildShop.getLevel();
        Integer number = guildShop.getNumber();

        Map<String, String> map = new HashMap<>();

        String button = ConfigUtil.SHOP_CONFIG.getString("noButton");
        if (money >= price) {
            if (number.intValue() == 0) {
                button = ConfigUtil.SHOP_CONFIG.getString("yesButton");
            } else {
                button = buyLimit(guildShop, player);
            }
        }

        if (level.intValue() > guildLevel.intValue()) {
            button = ConfigUtil.SHOP_CONFIG.getString("levelButton", "${level}").replace("${level}", level.toString());
        }

        if (StrUtil.isNotEmpty(guildShop.getPlayerName())) {
            if (player.getName().equals(guildShop.getPlayerName())) {
                button = ConfigUtil.SHOP_CONFIG.getString("noSell", "");
            }
        }

        // A number of 0 means no purchase limit and is shown with this text instead of "0".
        String unlimited = ConfigUtil.SHOP_CONFIG.getString("unlimited", "&a无限制");

        map.put("price", price.toString());
        map.put("level", level.toString());
        map.put("money", money.toString());
        map.put("number", number.intValue() == 0 ? unlimited : number.toString());
        map.put("button", button);
        // For system goods with no seller name, this puts a null value into the map.
        map.put("playerName", guildShop.getPlayerName());
        return map;
    }


    /**
     * @param guildShop
     * @param player
     * @return java.lang.String
     * @description 按购买限制类型生成购买按钮
     */
    private String buyLimit(GuildShop guildShop, Player player) {
        // Counts the player's earlier purchases of this good within the limit's window. ONLY reads
        // the number stored on the single matching log entry. DAY, WEEK and MONTH count log rows
        // between today's start and end, Monday and Sunday, or the first and last day of the
        // month.
        int num = 0;
        String button;
        // Both the switch and the ${buyType} text use the enum returned here.
        ShopBuyLimitTypeEnum typeEnum = ShopBuyLimitTypeEnum.getEnumDefaultOnly(guildShop.getType());

        switch (typeEnum) {
            case ONLY:
                GuildShopLog guildShopLog = GuildShopLogService.getInstance().findByPlayerName(player.getName(), typeEnum.getName(), guildShop.getId());
                num = guildShopLog != null ? guildShopLog.getNumber() : 0;
                break;
            case DAY:
                num = GuildShopLogService.getInstance().findCountByPlayerName(player.getName(), typeEnum.getName(), guildShop.getId(),
                        DateUtil.getToday(), DateUtil.getTodayEnd());
                break;
            case WEEK:
                num = GuildShopLogService.getInstance().findCountByPlayerName(player.getName(), typeEnum.getName(), guildShop.getId(),
                        DateUtil.getMonday(), DateUtil.getSunday());
                break;
            case MONTH:
                num = GuildShopLogService.getInstance().findCountByPlayerName(player.getName(), typeEnum.getName(), guildShop.getId(),
                        DateUtil.getFirstDayOfMonth(), DateUtil.getLastDayOfMonth());
                break;
            default:
                break;
        }

        // Remaining = limit minus purchases. For example, a limit of 5 with 2 bought today shows 3
        // in limitButton. With 5 or more bought, noLimitButton is shown.
        if (guildShop.getNumber() > num) {
            button = ConfigUtil.SHOP_CONFIG.getString("limitButton", "")
                    .replace("${number}", (guildShop.getNumber() - num) + "")
                    .replace("${buyType}", typeEnum.getDesc());
        } else {
            button = ConfigUtil.SHOP_CONFIG.getString("noLimitButton", "")
                    .replace("${buyType}", typeEnum.getDesc());
        }

        return button;
    }

}
