/*
 * Builds the paged notice inventory for one guild and one viewing player. createGui fills a
 * HandyInventory with page 1, the player, the guild id and the search type, then setInventoryDate
 * refreshes it, draws the function menu and fills the notice slots. setFunctionMenu works out and
 * stores the page count and places the paging, back, send, pane and search buttons. setDate loads
 * one page of notices, places one item per notice at the slots listed in GuildConstants.GUI_INDEX,
 * and records each slot's notice id in the inventory's int map. Both steps load the player's
 * read-notice ids, which drive filtering and each item's read or unread form.
 */
package com.beldetec.guild.inventory;

import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildNotice;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.hook.PlaceholderApiUtil;
import com.beldetec.guild.lib.core.DateUtil;
import com.beldetec.guild.lib.db.enter.Page;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildNoticeReadService;
import com.beldetec.guild.service.GuildNoticeService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.guild.util.GuildUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Singleton with a private constructor; it keeps no per-player state, because everything lives on
 * the HandyInventory passed in.
 */
public class GuildNoticeGui {

    /**
     * 方法私有化
     */
    private GuildNoticeGui() {
    }

    /**
     * 实例化
     */
    private static final GuildNoticeGui INSTANCE = new GuildNoticeGui();

    /**
     * Gets the instance.
     *
     * @return the instance
     */
    public static GuildNoticeGui getInstance() {
        return INSTANCE;
    }

    /**
     * Create gui inventory.
     *
     * @param player      the player
     * @param id     the id
     * @param type        the search type
     * @return Inventory inventory
     */
    public Inventory createGui(Player player, Integer id, String type) {
        // Only the exact value "noRead" switches to noReadTitle; "all" and any other value keep
        // the default title.
        String title = ConfigUtil.NOTICE_CONFIG.getString("title");
        if ("noRead".equals(type)) {
            title = ConfigUtil.NOTICE_CONFIG.getString("noReadTitle");
        }
        // Placeholders are resolved for this player before the HandyInventory is built, because
        // the title is passed to its constructor.
        title = PlaceholderApiUtil.set(player, title);
        HandyInventory handyInventory = new HandyInventory(GuiTypeEnum.GUILD_NOTICE.getType(), title);
        handyInventory.setPageNum(1);
        handyInventory.setPlayer(player);
        handyInventory.setSearchType(type);
        // The id is the guild id; setDate and setFunctionMenu both read it back as the guild to
        // query.
        handyInventory.setId(id);
        setInventoryDate(handyInventory);
        return handyInventory.getInventory();
    }

    /**
     * 设置配置文件背包
     */
    public void setInventoryDate(HandyInventory handyInventory) {
        // Public so the same HandyInventory can be redrawn with whatever page number and search
        // type it currently holds.
        handyInventory.setGuiType(GuiTypeEnum.GUILD_NOTICE.getType());
        HandyInventoryUtil.refreshInventory(handyInventory.getInventory());
        // The menu is drawn before the notices, so a notice written to a GUI_INDEX slot replaces
        // any button configured on that slot.
        setFunctionMenu(handyInventory);
        setDate(handyInventory);
    }


    /**
     * 分页
     *
     * @param handyInventory 自定义背包
     */
    private void setDate(HandyInventory handyInventory) {

        // 获取刷新背包下的一些对象
        Inventory inventory = handyInventory.getInventory();
        Player player = handyInventory.getPlayer();
        // The int map is owned by the HandyInventory; each notice placed below adds an entry from
        // its slot to its notice id.
        Map<Integer, Integer> map = handyInventory.getIntMap();
        // 获取公会id
        Integer guildId = handyInventory.getId();
        String searchType = handyInventory.getSearchType();
        // 获取玩家阅读过的公告id列表
        List<Integer> readNoticeIds = GuildNoticeReadService.getInstance().findGuildNoticeId(guildId, player.getName());
        // 分页获取公会公告
        Page<GuildNotice> page = GuildNoticeService.getInstance().page(guildId, handyInventory.getPageNum(), GuildConstants.GUI_INDEX.size(), readNoticeIds, searchType);
        // 判断分页后, 需要显示的几个物品是否是空数据
        if (page.getTotal() < 1) {
            // With no matching notices, the slots keep whatever the refresh and the function menu
            // left in them.
            return;
        }
        List<GuildNotice> records = page.getRecords();
        // 获取公会公告id列表
        List<Integer> guildNoticeIds = records.stream().map(GuildNotice::getId).collect(Collectors.toList());
        // 获取公会公告已阅读数量
        Map<Integer, Integer> guildNoticeReadMap = GuildNoticeReadService.getInstance().findMapByGuildNoticeIds(guildNoticeIds);

        // 定义相关变量
        String name = ConfigUtil.NOTICE_CONFIG.getString("notice.name", "");
        String materialStr = ConfigUtil.NOTICE_CONFIG.getString("notice.material");
        List<String> loreList = ConfigUtil.NOTICE_CONFIG.getStringList("notice.lore");
        // custom-model-data and material are read once and shared by every notice item on the
        // page.
        int customModelDataId = ConfigUtil.NOTICE_CONFIG.getInt("notice.custom-model-data");
        boolean hideFlag = ConfigUtil.NOTICE_CONFIG.getBoolean("notice.hideFlag", true);
        // Map<Integer, ItemStack>(编号, 物品信息),按照插入顺序排序
        Map<Integer, ItemStack> itemStackMap = new LinkedHashMap<>();
        // 循环
        for (GuildNotice guildNotice : records) {
            // 物品名称处理
            String newName = name.replace("${title}", BaseUtil.replaceChatColor(guildNotice.getTitle()));
            // 替换loreList
            List<String> newLoreList = ItemStackUtil.loreBatchReplaceMap(loreList, GuildUtil.getDescriptionMap(guildNotice.getContent()), null);
            // 获取自定义物品
            ItemStack itemStack = ItemStackUtil.getItemStack(materialStr, newName, newLoreList, !readNoticeIds.contains(guildNotice.getId()), customModelDataId, hideFlag, replaceMap(player, guildNotice, readNoticeIds, guildNoticeReadMap));
            // LinkedHashMap keeps the page order from the service, so slot assignment follows that
            // order.
            itemStackMap.put(guildNotice.getId(), itemStack);
        }

        // 遍历存储数据,设置页面
        int i = 0;
        List<Integer> guiIndexList =  GuildConstants.GUI_INDEX;
        // 循环公告 key动态设置编号
        for (Integer noticeId : itemStackMap.keySet()) {
            // i walks GUI_INDEX in order, which assumes the page returned no more records than
            // GUI_INDEX has slots.
            Integer index = guiIndexList.get(i++);
            // 将数据信息放入图标并调整位置
            inventory.setItem(index, itemStackMap.get(noticeId));
            // 将页面数据存入map
            map.put(index, noticeId);
        }
    }

    /**
     * 设置功能菜单
     */
    private void setFunctionMenu(HandyInventory handyInventory) {
        Inventory inventory = handyInventory.getInventory();
        // If the guild id resolves to no guild, nothing is drawn here: no paging, back, send or
        // search buttons.
        GuildInfo guildInfo = GuildInfoService.getInstance().findById(handyInventory.getId());
        if (guildInfo == null) {
            return;
        }
        // 获取玩家阅读过的公告id列表
        List<Integer> readNoticeIds = GuildNoticeReadService.getInstance().findGuildNoticeId(handyInventory.getId(), handyInventory.getPlayer().getName());
        // 获取玩家
        GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(handyInventory.getPlayer().getName());
        // 页面信息
        Map<String, String> replacePageMap = replacePageMap(handyInventory, readNoticeIds);
        // 设置下一页 上一页
        HandyInventoryUtil.setButton(ConfigUtil.NOTICE_CONFIG, inventory, "nextPage", replacePageMap);
        // Both paging buttons share one replacement map, which carries the current, next and
        // previous page numbers.
        HandyInventoryUtil.setButton(ConfigUtil.NOTICE_CONFIG, inventory, "previousPage", replacePageMap);
        // 返回按钮
        HandyInventoryUtil.setButton(ConfigUtil.NOTICE_CONFIG, inventory, "back");

        // 角色id小于THREE时显示发送公告按钮
        if (guildPlayer.getRoleId() < GuildRoleEnum.THREE.getRoleId()) {
            // 设置发送公告按钮
            HandyInventoryUtil.setButton(ConfigUtil.NOTICE_CONFIG, inventory, "send", sendNotice(guildInfo));
        }
        // 填充
        HandyInventoryUtil.setButton(ConfigUtil.NOTICE_CONFIG, inventory, "pane");
        // 设置搜索按钮
        HandyInventoryUtil.setButton(ConfigUtil.NOTICE_CONFIG, inventory, "search", getSearchMap(handyInventory));
    }

    /**
     * 获取搜索替换信息
     *
     * @param handyInventory 页面信息
     * @return 搜索替换信息
     */
    private Map<String, String> getSearchMap(HandyInventory handyInventory) {
        // Only "all" and "noRead" fill the map, and nextType is always the other of the two; any
        // other search type returns an empty map.
        Map<String, String> replaceMap = new HashMap<>();
        String searchType = handyInventory.getSearchType();
        // 获取搜索类型显示文本
        String noRead = ConfigUtil.NOTICE_CONFIG.getString("search.noRead");
        String all = ConfigUtil.NOTICE_CONFIG.getString("search.all");
        if ("all".equals(searchType)) {
            replaceMap.put("type", all);
            replaceMap.put("nextType", noRead);
        }
        if ("noRead".equals(searchType)) {
            replaceMap.put("type", noRead);
            replaceMap.put("nextType", all);
        }
        return replaceMap;
    }

    /**
     * Builds the send button's placeholders; e.g. guild money 500 with price 500 gives yesButton,
     * and 499 gives noButton.
     */
    private Map<String, String> sendNotice(GuildInfo guildInfo) {
        Map<String, String> replaceMap = new HashMap<>();
        Integer money = guildInfo.getMoney();
        String button = ConfigUtil.NOTICE_CONFIG.getString("send.noButton");
        int price = ConfigUtil.NOTICE_CONFIG.getInt("send.price");
        if (money >= price) {
            button = ConfigUtil.NOTICE_CONFIG.getString("send.yesButton");
        }
        replaceMap.put("button", button);
        replaceMap.put("guildMoney", money.toString());
        replaceMap.put("price", price + "");
        return replaceMap;
    }

    /**
     * Uses the same guild, read ids and search type as the page query in setDate, so the page
     * count matches the filtered list.
     */
    private Map<String, String> replacePageMap(HandyInventory handyInventory, List<Integer> readNoticeIds) {
        Integer pageNum = handyInventory.getPageNum();
        Map<String, String> map = new HashMap<>();
        // 统计公告数量计算页数
        int count = (int) Math.ceil((double) GuildNoticeService.getInstance().findCount(handyInventory.getId(), readNoticeIds, handyInventory.getSearchType()) / GuildConstants.GUI_INDEX.size());
        handyInventory.setPageCount(count);
        map.put("count", count == 0 ? "1" : count + "");
        map.put("pageNum", pageNum + "");
        // nextPage is pageNum + 1 regardless of count, while previousPage stops at 1.
        map.put("nextPage", pageNum + 1 + "");
        map.put("previousPage", (pageNum - 1) < 1 ? "1" : pageNum - 1 + "");
        return map;
    }

    /**
     * 获取替换内容
     *
     * @param player               玩家
     * @param guildNotice          公告信息
     * @param readNoticeIds        用户已阅读过的公会公告
     * @param guildNoticeReadMap   公告阅读数量map
     * @return Map<String, String> map
     */
    private Map<String, String> replaceMap(Player player, GuildNotice guildNotice, List<Integer> readNoticeIds, Map<Integer, Integer> guildNoticeReadMap) {
        // The sender's guild record is looked up only to show their role name.
        GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(guildNotice.getSendPlayerName());
        HashMap<String, String> replaceMap = new HashMap<>();
        replaceMap.put("player_name", BaseUtil.replaceChatColor(guildNotice.getSendPlayerName()));
        GuildRoleEnum guildRoleEnum = GuildRoleEnum.getEnum(guildPlayer.getRoleId());
        replaceMap.put("player_role", guildRoleEnum.getRoleName());
        // 占位符处理时间戳
        replaceMap.put("create_time", DateUtil.format(guildNotice.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        // 是否阅读过描述
        String button = ConfigUtil.NOTICE_CONFIG.getString("noRead", "");
        // Starts from the noRead text and switches to read when the notice id is among the
        // player's read ids.
        if (readNoticeIds.contains(guildNotice.getId())) {
            button = ConfigUtil.NOTICE_CONFIG.getString("read", "");
        }
        // Checked last, so a viewer whose role id is below TWO always gets the del text, whether
        // or not the notice was read.
        if (GuildPlayerService.getInstance().findByPlayerName(player.getName()).getRoleId() < GuildRoleEnum.TWO.getRoleId()) {
            button = ConfigUtil.NOTICE_CONFIG.getString("del", "");
        }
        replaceMap.put("button", button);
        // 公告阅读数量
        Integer size = guildNoticeReadMap.get(guildNotice.getId());
        replaceMap.put("read_number", size == null ? "0" : size.toString());

        return replaceMap;
    }
}
