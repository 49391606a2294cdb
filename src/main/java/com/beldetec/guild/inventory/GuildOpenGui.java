/*
 * Builds the paged guild browser for one player. createGui fills a HandyInventory with page 1, the
 * player and the sort name as search type, then setInventoryDate refreshes it, draws the function
 * menu and fills the guild slots. setDate loads one page of guilds in the chosen sort, batch-loads
 * one GuildPlayer per guild for the owner name, and loads the viewer's own membership and pending
 * application. It then builds each guild's item from its stored serialized logo, with name and
 * lore placeholders filled. Slot-to-guild-id entries go into the inventory's int map, and the "me"
 * button adds its own slot to the same map.
 */
package com.beldetec.guild.inventory;

import com.beldetec.guild.constants.ApplyTypeEnum;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.constants.GuildSortEnum;
import com.beldetec.guild.enter.GuildApply;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.enter.GuildPvpLog;
import com.beldetec.guild.hook.PlaceholderApiUtil;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.core.DateUtil;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.lib.db.enter.Page;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildApplyService;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.service.GuildPvpLogService;
import com.beldetec.guild.service.GuildPvpService;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.guild.util.GuildUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Stateless singleton; every page and player detail is kept on the HandyInventory.
 */
public class GuildOpenGui {

    /**
     * 方法私有化
     */
    private GuildOpenGui() {
    }

    /**
     * 实例化
     */
    private static final GuildOpenGui INSTANCE = new GuildOpenGui();

    /**
     * Gets the instance.
     *
     * @return the instance
     */
    public static GuildOpenGui getInstance() {
        return INSTANCE;
    }

    /**
     * Create gui inventory.
     *
     * @param player      the player
     * @param sortName the sort name
     * @return Inventory inventory
     */
    public Inventory createGui(Player player, String sortName) {
        String title = ConfigUtil.OPEN_CONFIG.getString("title");
        // The title is resolved per player before the HandyInventory is built, since it goes to
        // the constructor.
        title = PlaceholderApiUtil.set(player, title);
        // 创建并刷新页面
        HandyInventory handyInventory = new HandyInventory(GuiTypeEnum.GUILD_OPEN.getType(), title);
        handyInventory.setPageNum(1);
        handyInventory.setPlayer(player);
        // The sort name is stored as the search type; setDate's page query and replaceSearchMap
        // both read it back.
        handyInventory.setSearchType(sortName);
        setInventoryDate(handyInventory);
        return handyInventory.getInventory();
    }

    /**
     * 设置配置文件背包
     */
    public void setInventoryDate(HandyInventory handyInventory) {
        handyInventory.setGuiType(GuiTypeEnum.GUILD_OPEN.getType());
        HandyInventoryUtil.refreshInventory(handyInventory.getInventory());
        // The menu is drawn first, so a guild item on a GUI_INDEX slot replaces any button there,
        // and its map entry replaces the "me" entry if they share a slot.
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
        Map<Integer, Integer> map = handyInventory.getIntMap();
        // 分页获取公会
        Page<GuildInfo> page = GuildInfoService.getInstance().page(handyInventory.getPageNum(),GuildConstants.GUI_INDEX.size(), handyInventory.getSearchType());
        List<GuildInfo> records = page.getRecords();
        // 判断分页后, 需要显示的几个物品是否是空数据
        if (CollUtil.isEmpty(records)) {
            // An empty page, such as a page number past the last one, leaves the guild slots
            // untouched.
            return;
        }

        // 获取公会会长,使用map存储
        List<GuildPlayer> guildPlayerList = GuildPlayerService.getInstance().findRoleByGuildInfoIds(records.stream().map(GuildInfo::getId).collect(Collectors.toList()));
        // Groups the returned players by guild id and keeps the first for each; replaceMap reads
        // that player as guild_owner.
        Map<Integer, GuildPlayer> guildPlayerMap= guildPlayerList.stream()
                .collect(Collectors.groupingBy(GuildPlayer::getGuildInfoId,
                        Collectors.collectingAndThen(Collectors.toList(),
                                value -> value.get(0))));
        // 获取玩家和申请加入公会申请
        GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
        // A pending application is looked up only for players without a guild, so members always
        // have a null guildApply here.
        GuildApply guildApply = null;
        if (guildPlayer == null) {
            guildApply = GuildApplyService.getInstance().findByPlayerName(player.getName(), ApplyTypeEnum.PENDING.getId());
        }

        // 定义相关变量
        String name = ConfigUtil.OPEN_CONFIG.getString("guild.name");
        boolean isEnchant = ConfigUtil.OPEN_CONFIG.getBoolean("guild.isEnchant");
        // A missing or empty name falls back to "" so the placeholder replace below has a string
        // to work on.
        name = StrUtil.isNotEmpty(name) ? name : "";
        List<String> loreList = ConfigUtil.OPEN_CONFIG.getStringList("guild.lore");
        // 循环处理
        Map<Integer, ItemStack> itemStackMap = new LinkedHashMap<>();
        for (GuildInfo guildInfo : records) {
            List<String> newLoreList = new ArrayList<>();
            // 物品名称处理
            String guildName = name.replace("${guild_name}", BaseUtil.replaceChatColor(guildInfo.getGuildName()));
            // 替换loreList，先新替换成占位符状态
            Map<String, String> replaceMap = replaceMap(guildInfo, guildApply, guildPlayer, guildPlayerMap);
            // First pass: each ${key} token in a lore line is replaced from replaceMap, e.g.
            // "${guild_level}" becomes the guild's level.
            for (String lore : loreList) {
                for (String str : replaceMap.keySet()) {
                    lore = lore.replace("${" + str + "}", replaceMap.get(str));
                }
                newLoreList.add(lore);
            }
            // Second pass fills the remaining lore tokens from the guild description through
            // GuildUtil.getDescriptionMap.
            newLoreList = ItemStackUtil.loreBatchReplaceMap(newLoreList, GuildUtil.getDescriptionMap(guildInfo.getDescription()), null);
            // 获取自定义物品
            ItemStack itemStack = ItemStackUtil.itemStackDeserialize(guildInfo.getLogoName());
            // 添加name和lore
            ItemMeta itemMeta = ItemStackUtil.getItemMeta(itemStack);
            itemMeta.setDisplayName(BaseUtil.replaceChatColor(guildName));
            itemMeta.setLore(BaseUtil.replaceChatColor(newLoreList));
            // The enchant is added only when guild.isEnchant is true, but both hide calls below
            // run for every item.
            if (isEnchant) {
                ItemStackUtil.setEnchant(itemMeta);
            }
            ItemStackUtil.hideAttributes(itemMeta);
            ItemStackUtil.hideEnchant(itemMeta);
            itemStack.setItemMeta(itemMeta);
            // LinkedHashMap keeps the page order, so slots follow the sort chosen by the search
            // type.
            itemStackMap.put(guildInfo.getId(), itemStack);
        }

        // 遍历存储数据,设置页面
        int i = 0;
        List<Integer> guiIndexList =  GuildConstants.GUI_INDEX;
        // 循环公会 从上到下并排序, 循环key动态设置编号
        for (Integer guildId : itemStackMap.keySet()) {
            // i walks GUI_INDEX in order, which assumes the page holds no more guilds than there
            // are slots.
            Integer index = guiIndexList.get(i++);
            // 将数据信息放入图标并调整位置
            inventory.setItem(index, itemStackMap.get(guildId));
            // 将页面数据存入map
            map.put(index, guildId);
        }
    }

    /**
     * 设置功能菜单
     */
    private void setFunctionMenu(HandyInventory handyInventory) {
        Inventory inventory = handyInventory.getInventory();
        Player player = handyInventory.getPlayer();
        // The same int map that setDate fills with guild slots also receives the "me" entry below.
        Map<Integer, Integer> map = handyInventory.getIntMap();
        // 页面信息
        Map<String, String> replacePageMap = replacePageMap(handyInventory);
        // 设置下一页 上一页
        HandyInventoryUtil.setButton(ConfigUtil.OPEN_CONFIG, inventory, "nextPage", replacePageMap);
        // Both paging buttons share one replacement map with the current, next and previous page
        // numbers.
        HandyInventoryUtil.setButton(ConfigUtil.OPEN_CONFIG, inventory, "previousPage", replacePageMap);
        // 设置公会提示菜单
        HandyInventoryUtil.setButton(ConfigUtil.OPEN_CONFIG, inventory, "info");
        // 获取玩家公会信息
        GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
        // 玩家已有公会
        if (guildPlayer != null) {
            // 获取配置,判断是否开启自身功能
            boolean memberEnable = ConfigUtil.OPEN_CONFIG.getBoolean("me.enable");
            // 设置公会菜单
            if (memberEnable) {
                // Shown only when the player has a guild and me.enable is true.
                HandyInventoryUtil.setButton(ConfigUtil.OPEN_CONFIG, inventory, "me");
                // 设置公会菜单位置
                map.put(ConfigUtil.OPEN_CONFIG.getInt("me.index", 49), guildPlayer.getGuildInfoId());
            }
        } else {
            // 提前判断是否有创建公会权限
            if (player.hasPermission("playerGuild.create")) {
                // 设置创建按钮
                HandyInventoryUtil.setButton(ConfigUtil.OPEN_CONFIG, inventory, "create");
            }
        }
        // 设置搜索按钮
        HandyInventoryUtil.setButton(ConfigUtil.OPEN_CONFIG, inventory, "search", replaceSearchMap(handyInventory));
        // 自定义按钮
        HandyInventoryUtil.setCustomButton(ConfigUtil.OPEN_CONFIG, handyInventory, "custom");
    }

    /**
     * 搜索替换信息
     *
     * @param handyInventory 页面信息
     * @return 需要替换的map
     */
    private Map<String, String> replaceSearchMap(HandyInventory handyInventory) {
        String searchType = handyInventory.getSearchType();
        GuildSortEnum guildSortEnum = GuildSortEnum.getEnum(searchType);
        // nextType shows the description of whichever sort GuildSortEnum.getNextEnum returns after
        // the current one.
        GuildSortEnum nextEnum = GuildSortEnum.getNextEnum(searchType);
        Map<String, String> map = new HashMap<>();
        map.put("type", guildSortEnum.getDesc());
        map.put("nextType", nextEnum.getDesc());
        return map;
    }

    private Map<String, String> replacePageMap(HandyInventory handyInventory) {
        Integer pageNum = handyInventory.getPageNum();
        Map<String, String> map = new HashMap<>();
        // 统计公会数量计算页数
        int count = (int) Math.ceil((double) GuildInfoService.getInstance().findCount() / GuildConstants.GUI_INDEX.size());
        // 设置最大页码
        handyInventory.setPageCount(count);
        map.put("count", count == 0 ? "1" : count + "");
        map.put("pageNum", pageNum + "");
        // nextPage is not limited by count, while previousPage stops at 1.
        map.put("nextPage", pageNum + 1 + "");
        map.put("previousPage", (pageNum - 1) < 1 ? "1" : pageNum - 1 + "");
        return map;
    }

    /**
     * 获取替换内容
     *
     * @param guildInfo  公会信息
     * @return Map<String, String> map
     */
    private Map<String, String> replaceMap(GuildInfo guildInfo, GuildApply guildApply, GuildPlayer guildPlayer, Map<Integer, GuildPlayer> guildPlayerMap) {
        HashMap<String, String> replaceMap = new HashMap<>();
        replaceMap.put("prosperity_degree", guildInfo.getProsperityDegree().toString());
        replaceMap.put("month_prosperity_degree", guildInfo.getMonthProsperityDegree().toString());
        replaceMap.put("guild_name", BaseUtil.replaceChatColor(guildInfo.getGuildName()));
        // The owner name comes from the first GuildPlayer that setDate kept for this guild.
        replaceMap.put("guild_owner", guildPlayerMap.get(guildInfo.getId()).getPlayerName());
        replaceMap.put("guild_creator", guildInfo.getCreator());
        replaceMap.put("guild_money",guildInfo.getMoney().toString());
        replaceMap.put("guild_level", guildInfo.getLevel().toString());
        replaceMap.put("guild_member_count", guildInfo.getMemberCount().toString());
        replaceMap.put("guild_max_member_count", guildInfo.getMemberMaxCount().toString());
        // 占位符处理时间戳
        replaceMap.put("guild_creation_time", DateUtil.format(guildInfo.getCreateTime(), "yyyy-MM-dd"));
        // 是否直接加入
        String joinModeButton = ConfigUtil.SETTING_CONFIG.getString("joinMode.apply");
        // joinMode为false时直接加入
        if (guildInfo.getJoinMode() != null && !guildInfo.getJoinMode()) {
            joinModeButton = ConfigUtil.SETTING_CONFIG.getString("joinMode.auto");
        }
        replaceMap.put("join_mode", joinModeButton);
        // 按钮是否显示
        String view = ConfigUtil.OPEN_CONFIG.getString("view");
        String noView = ConfigUtil.OPEN_CONFIG.getString("noView");
        String apply = ConfigUtil.OPEN_CONFIG.getString("apply");
        String button = ConfigUtil.OPEN_CONFIG.getString("join");
        // 已申请
        if (guildApply != null && guildApply.getGuildInfoId().equals(guildInfo.getId())) {
            button =  apply;
        } else if(guildPlayer != null) {
            // 玩家是否是此工会
            if (guildPlayer.getGuildInfoId().equals(guildInfo.getId())) {
                button = view;
            } else {
                button = noView;
            }
        }
        replaceMap.put("button", button);
        // 上一个赛季排名
        String guildSeasonRank = "0";
        Integer season = GuildPvpService.getInstance().findSeason();
        // Picks the previous season: e.g. season 3 reads season 2's rank, while season 1 reads its
        // own.
        if (season > 1) {
            season = season - 1;
        }
        // 获取上赛季排名
        GuildPvpLog guildPvpLog = GuildPvpLogService.getInstance().findRankBySeason(guildInfo.getId(), season);
        // A guild with no log for that season shows rank "0".
        if (guildPvpLog != null) {
            guildSeasonRank = guildPvpLog.getRank().toString();
        }
        replaceMap.put("guild_season_rank", guildSeasonRank);
        return replaceMap;
    }
}
