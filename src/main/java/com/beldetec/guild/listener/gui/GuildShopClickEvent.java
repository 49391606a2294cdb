/*
 * Handles clicks in the guild shop menu, where fixed buttons (back, search filter, sell, previous
 * and next page) are matched by configured slot keys. Any other slot is resolved through the
 * inventory's slot-to-listing-id map. All of the work runs in an asynchronous task, and item
 * handouts and inventory changes go to the main thread. A click on a listing posted by the
 * clicking player takes it down and returns its stock. Any other listing is bought after checks on
 * guild level, the player's contribution balance and purchase limits kept in shop log records,
 * within a class-wide lock. The buyer is then charged and given the item, and a player listing is
 * also destocked and its seller paid and told.
 */
package com.beldetec.guild.listener.gui;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.constants.ShopBuyLimitTypeEnum;
import com.beldetec.guild.constants.ShopSearchEnum;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.enter.GuildShop;
import com.beldetec.guild.enter.GuildShopLog;
import com.beldetec.guild.inventory.GuildShopGui;
import com.beldetec.guild.inventory.GuildViewGui;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.core.DateUtil;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.inventory.IHandyClickEvent;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.service.GuildShopLogService;
import com.beldetec.guild.service.GuildShopService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.Date;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * 公会商店的点击事件
 */
public class GuildShopClickEvent implements IHandyClickEvent {

    @Override
    public String guiType() {
        // Returns the shop GUI type string, which identifies the inventory this handler answers
        // for.
        return GuiTypeEnum.GUILD_SHOP.getType();
    }

    @Override
    public void rawSlotClick(HandyInventory handyInventory, InventoryClickEvent event) {
        int rawSlot = event.getRawSlot();
        Integer pageNum = handyInventory.getPageNum();
        Integer pageCount = handyInventory.getPageCount();
        Player player = handyInventory.getPlayer();
        // The map ties raw slots of the current page to shop listing ids and is used below to
        // resolve clicks on item slots.
        Map<Integer, Integer> map = handyInventory.getIntMap();
        // Runs async for the database work. Inventory opens and closes, and items given, go back
        // to the main thread through runTask.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SHOP_CONFIG, "back")) {
                    // 公会详情
                    Inventory inventory = GuildViewGui.getInstance().createGui(player, handyInventory.getId());
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SHOP_CONFIG, "search")) {
                    // The filter cycles ALL to SYSTEM to PLAYER and back to ALL, with each check
                    // reading the inventory's current type and not the new one, so only one branch
                    // applies; an unrecognised current type leaves null, which is passed on to
                    // createGui.
                    String type = null;
                    if (ShopSearchEnum.ALL.getType().equals(handyInventory.getSearchType())) {
                        type = ShopSearchEnum.SYSTEM.getType();
                    }
                    if (ShopSearchEnum.SYSTEM.getType().equals(handyInventory.getSearchType())) {
                        type = ShopSearchEnum.PLAYER.getType();
                    }
                    if (ShopSearchEnum.PLAYER.getType().equals(handyInventory.getSearchType())) {
                        type = ShopSearchEnum.ALL.getType();
                    }
                    Inventory inventory = GuildShopGui.getInstance().createGui(player,handyInventory.getId(),type);
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SHOP_CONFIG, "sell")) {
                    // 待上架商品
                    GuildConstants.CREATE_GUILD_INFO_MAP.put(player.getUniqueId(), "sell");
                    MessageApi.sendMessage(player, ConfigUtil.SHOP_CONFIG.getString("sellMsg"));
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), player::closeInventory);
                    return;
                }
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SHOP_CONFIG, "previousPage")) {
                    // Stays on page 1 when already there; from page 3 it moves to 2 and redraws
                    // the same inventory.
                    if (pageNum > 1) {
                        handyInventory.setPageNum(pageNum - 1);
                        GuildShopGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SHOP_CONFIG, "nextPage")) {
                    // With pageCount 3, page 2 moves to 3, while page 3 stays put because 4 is
                    // greater than 3.
                    if (pageNum + 1 <= pageCount) {
                        handyInventory.setPageNum(pageNum + 1);
                        GuildShopGui.getInstance().setInventoryDate(handyInventory);
                    }
                    return;
                }
                Integer id = map.get(rawSlot);
                // Slots with no listing id, such as empty or decorative slots, are ignored.
                if (id == null) {
                    return;
                }
                // Buys and take-downs run one at a time, so two clicks on the last unit cannot both
                // read the same stock.
                synchronized (GuildShop.class) {
                    // 公会商品
                    GuildShop guildShop = GuildShopService.getInstance().findById(id);
                    // The listing may have been removed since the page was drawn, in which case
                    // the click does nothing.
                    if (guildShop == null) {
                        return;
                    }
                    // A listing whose seller name equals the clicker's name is withdrawn rather
                    // than bought.
                    if (StrUtil.isNotEmpty(guildShop.getPlayerName()) && player.getName().equals(guildShop.getPlayerName())) {
                        // 下架
                        GuildShopService.getInstance().delById(guildShop.getId());
                        ItemStack itemStack = ItemStackUtil.itemStackDeserialize(guildShop.getItemStack());
                        // On a take-down the stored stock count is given back, whereas a purchase
                        // gives the amount of the deserialised stack.
                        Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> ItemStackUtil.addItem(player.getInventory(), itemStack, guildShop.getNumber()));
                        MessageApi.sendMessage(player, ConfigUtil.SHOP_CONFIG.getString("noSellMsg"));
                        GuildShopGui.getInstance().setInventoryDate(handyInventory);
                        return;
                    }
                    // 玩家信息
                    GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                    // A player with no guild player record is returned from silently.
                    if (guildPlayer == null) {
                        return;
                    }
                    // 公会信息
                    GuildInfo guildInfo = GuildInfoService.getInstance().findById(handyInventory.getId());
                    // 商品需要公会等级
                    if (guildShop.getLevel() > guildInfo.getLevel()) {
                        // The config default is just the placeholder, so without a configured
                        // message the player sees only the required level; for example, a listing
                        // needing level 5 in a level 3 guild is refused.
                        String levelButton = ConfigUtil.SHOP_CONFIG.getString("levelButton", "${level}").replace("${level}", guildShop.getLevel().toString());
                        MessageApi.sendMessage(player, levelButton);
                        return;
                    }
                    // 玩家贡献不足
                    if (guildPlayer.getMoney() < guildShop.getPrice()) {
                        MessageApi.sendMessage(player, ConfigUtil.SHOP_CONFIG.getString("noButton"));
                        return;
                    }
                    // 购买次数超限
                    if (buyLimit(guildShop, guildInfo, player)) {
                        String noLimitButton = ConfigUtil.SHOP_CONFIG.getString("noLimitButton", "");
                        MessageApi.sendMessage(player, noLimitButton.replace("${buyType}", ShopBuyLimitTypeEnum.getEnumDefaultOnly(guildShop.getType()).getDesc()));
                        return;
                    }
                    // 扣除玩家资产
                    GuildPlayerService.getInstance().subtractMoneyById(guildPlayer.getId(), guildShop.getPrice());
                    ItemStack itemStack = ItemStackUtil.itemStackDeserialize(guildShop.getItemStack());
                    // 添加到背包
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> ItemStackUtil.addItem(player.getInventory(), itemStack, itemStack.getAmount()));
                    // 购买成功
                    MessageApi.sendMessage(player, ConfigUtil.SHOP_CONFIG.getString("buyMsg"));
                    // 玩家商品
                    if (StrUtil.isNotEmpty(guildShop.getPlayerName())) {
                        // 减少商品数量
                        if (guildShop.getNumber() - 1 > 0) {
                            GuildShopService.getInstance().subtractNumberById(guildShop.getId(), 1);
                        } else {
                            // 下架
                            GuildShopService.getInstance().delById(guildShop.getId());
                        }
                        // 给予玩家资产
                        GuildPlayerService.getInstance().addMoneyByName(guildShop.getPlayerName(), guildShop.getPrice());
                        String sellBuyMsg = ConfigUtil.SHOP_CONFIG.getString("sellBuyMsg", "");
                        sellBuyMsg = sellBuyMsg.replace("${player}", guildPlayer.getPlayerName()).replace("${item}", BaseUtil.getDisplayName(itemStack)).replace("${money}", guildShop.getPrice().toString());
                        // 发送消息
                        MessageApi.sendMessage(guildShop.getPlayerName(), sellBuyMsg);
                    }
                    // The page is redrawn after every purchase path that reaches here, so changed
                    // or removed listings show at once.
                    GuildShopGui.getInstance().setInventoryDate(handyInventory);
                }
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }

    /**
     * 限购
     *
     * @param guildShop 公会商品
     * @param guildInfo 公会
     * @param player    玩家
     * @return 是否超限
     */
    private static boolean buyLimit(GuildShop guildShop, GuildInfo guildInfo, Player player) {
        // Player listings are never limited, because their number is stock, and a system listing
        // with number 0 has no limit.
        if (guildShop.getNumber() == 0 || StrUtil.isNotEmpty(guildShop.getPlayerName())) {
            return false;
        }
        GuildShopLog guildShopLog;
        // The listing's type value selects which kind of purchase limit applies.
        ShopBuyLimitTypeEnum typeEnum = ShopBuyLimitTypeEnum.getEnumDefaultOnly(guildShop.getType());
        switch (typeEnum) {
            case ONLY:
                // A one-time limit keeps a single log row per player and listing whose number
                // counts purchases; with a limit of 3 and a logged 3, the check 3 <= 3 refuses the
                // purchase, and otherwise the row is incremented.
                guildShopLog = GuildShopLogService.getInstance().findByPlayerName(player.getName(), typeEnum.getName(), guildShop.getId());
                if (guildShopLog != null) {
                    // 购买次数超限
                    if (guildShop.getNumber() <= guildShopLog.getNumber()) {
                        return true;
                    }
                    GuildShopLogService.getInstance().addNumber(guildShopLog.getId(), 1);
                    return false;
                }
                // The first one-time purchase creates the log row with number 1.
                guildShopLog = new GuildShopLog();
                guildShopLog.setGuildInfoId(guildInfo.getId());
                guildShopLog.setGuildInfoName(guildInfo.getGuildName());
                guildShopLog.setPlayerName(player.getName());
                guildShopLog.setPlayerUuid(player.getUniqueId().toString());
                guildShopLog.setGuildShopId(guildShop.getId());
                guildShopLog.setNumber(1);
                guildShopLog.setType(typeEnum.getName());
                guildShopLog.setBuyTime(new Date());
                GuildShopLogService.getInstance().add(guildShopLog);
                return false;
            case DAY:
                // Daily, weekly and monthly limits count log entries within the current period,
                // and each allowed purchase adds a new entry rather than incrementing one.
                return checkCount(guildShop, guildInfo, player, typeEnum, DateUtil.getToday(), DateUtil.getTodayEnd());
            case WEEK:
                // The week runs from the Monday to the Sunday of the current week.
                if (checkCount(guildShop, guildInfo, player, typeEnum, DateUtil.getMonday(), DateUtil.getSunday())) {
                    return true;
                }
                return false;
            case MONTH:
                // The month runs from its first day to its last day.
                return checkCount(guildShop, guildInfo, player, typeEnum, DateUtil.getFirstDayOfMonth(), DateUtil.getLastDayOfMonth());
            default:
                return false;
        }
    }

    /**
     * Counts this player's log entries for the limit type and listing between the two dates; a
     * limit of 2 with 2 found refuses the purchase, while 1 found adds an entry for this purchase
     * and allows it.
     */
    private static boolean checkCount(GuildShop guildShop, GuildInfo guildInfo, Player player, ShopBuyLimitTypeEnum typeEnum, Date startTime, Date endTime) {
        Integer dayCount = GuildShopLogService.getInstance().findCountByPlayerName(player.getName(), typeEnum.getName(), guildShop.getId(), startTime, endTime);
        if (guildShop.getNumber() <= dayCount) {
            return true;
        }
        GuildShopLog guildShopLog = new GuildShopLog();
        guildShopLog.setGuildInfoId(guildInfo.getId());
        guildShopLog.setGuildInfoName(guildInfo.getGuildName());
        guildShopLog.setPlayerName(player.getName());
        guildShopLog.setPlayerUuid(player.getUniqueId().toString());
        guildShopLog.setGuildShopId(guildShop.getId());
        // Each new entry records a single purchase with number 1.
        guildShopLog.setNumber(1);
        guildShopLog.setType(typeEnum.getName());
        guildShopLog.setBuyTime(new Date());
        GuildShopLogService.getInstance().add(guildShopLog);
        return false;
    }

}
