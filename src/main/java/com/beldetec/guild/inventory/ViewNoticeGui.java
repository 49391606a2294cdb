/*
 * Builds the paged admin view of guild notices. createGui makes a HandyInventory on page 1 titled
 * from the notice config's adminTitle, then setInventoryDate refreshes it, draws the navigation,
 * back and pane buttons, and fills slots with one item per notice on the current page. Each item
 * is built from the adminNotice name, material, lore and model data, with the notice title, its
 * content as description, and the sender's name, guild, role and creation time filled in. Slots
 * are recorded in the holder's int map against notice ids, and the page count from
 * GuildNoticeService.findCount is stored on the holder.
 */
package com.beldetec.guild.inventory;

import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.enter.GuildNotice;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.hook.PlaceholderApiUtil;
import com.beldetec.guild.lib.core.DateUtil;
import com.beldetec.guild.lib.db.enter.Page;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildNoticeService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.guild.util.GuildUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ViewNoticeGui {

    private ViewNoticeGui() {
    }

    private final static ViewNoticeGui INSTANCE = new ViewNoticeGui();

    public static ViewNoticeGui getInstance() {
        return INSTANCE;
    }

    /**
     * The page number and player are set before drawing, because setInventoryDate reads the page
     * from the holder and the title placeholders are filled for this player.
     */
    public Inventory createGui(Player player) {
        String title = ConfigUtil.NOTICE_CONFIG.getString("adminTitle");
        title = PlaceholderApiUtil.set(player, title);
        HandyInventory handyInventory = new HandyInventory(GuiTypeEnum.VIEW_NOTICE.getType(), title);
        handyInventory.setPageNum(1);
        handyInventory.setPlayer(player);
        setInventoryDate(handyInventory);
        return handyInventory.getInventory();
    }

    public void setInventoryDate(HandyInventory handyInventory) {
        // Draws the page currently set on the holder: refresh first, then buttons (which also
        // store the page count), then the notices.
        handyInventory.setGuiType(GuiTypeEnum.VIEW_NOTICE.getType());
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
        GuildNoticeService guildNoticeService = GuildNoticeService.getInstance();
        // The page size equals the number of slots in GUI_INDEX, so every notice on the page gets
        // a slot; an empty result leaves only the buttons.
        Page<GuildNotice> page = guildNoticeService.page(handyInventory.getPageNum(), GuildConstants.GUI_INDEX.size());
        if (page.getTotal() < 1) {
            return;
        }
        List<GuildNotice> records = page.getRecords();
        // The name defaults to an empty string so the ${title} replace below works even when the
        // key is missing; these config values are read once and shared by every notice item.
        String name = ConfigUtil.NOTICE_CONFIG.getString("adminNotice.name", "");
        String materialStr = ConfigUtil.NOTICE_CONFIG.getString("adminNotice.material");
        List<String> loreList = ConfigUtil.NOTICE_CONFIG.getStringList("adminNotice.lore");
        int customModelDataId = ConfigUtil.NOTICE_CONFIG.getInt("adminNotice.custom-model-data");
        boolean hideFlag = ConfigUtil.NOTICE_CONFIG.getBoolean("notice.hideFlag", true);
        // A LinkedHashMap keeps insertion order, so the second loop places notices in the same
        // order the service returned them.
        Map<Integer, ItemStack> itemStackMap = new LinkedHashMap<>();
        for (GuildNotice guildNotice : records) {
            // Colour codes in the notice title are translated before it is inserted into the
            // configured name.
            String newName = name.replace("${title}", BaseUtil.replaceChatColor(guildNotice.getTitle()));
            // The notice content is turned into a description map by GuildUtil and expanded into
            // the lore template.
            List<String> newLoreList = ItemStackUtil.loreBatchReplaceMap(
                    loreList, GuildUtil.getDescriptionMap(guildNotice.getContent()), null);
            // The remaining placeholders for sender, guild, role and creation time are supplied by
            // replaceMap.
            ItemStack itemStack = ItemStackUtil.getItemStack(
                    materialStr, newName, newLoreList, false, customModelDataId,
                    hideFlag, replaceMap(guildNotice));
            itemStackMap.put(guildNotice.getId(), itemStack);
        }
        int i = 0;
        List<Integer> guiIndexList = GuildConstants.GUI_INDEX;
        for (Integer noticeId : itemStackMap.keySet()) {
            // Slots are taken in GUI_INDEX order, and the notice id is stored against the slot so
            // a slot can be traced back to its notice.
            Integer index = guiIndexList.get(i++);
            inventory.setItem(index, itemStackMap.get(noticeId));
            map.put(index, noticeId);
        }
    }


    /**
     * 设置导航按钮及功能按钮
     */
    private void setFunctionMenu(HandyInventory handyInventory) {
        Inventory inventory = handyInventory.getInventory();
        Map<String, String> replacePageMap = replacePageMap(handyInventory);
        //说明下一页
        HandyInventoryUtil.setButton(ConfigUtil.NOTICE_CONFIG, inventory, "nextPage", replacePageMap);
        //说明上一页
        HandyInventoryUtil.setButton(ConfigUtil.NOTICE_CONFIG, inventory, "previousPage", replacePageMap);
        //说明返回
        HandyInventoryUtil.setButton(ConfigUtil.NOTICE_CONFIG, inventory, "back");
        //说明窗格
        HandyInventoryUtil.setButton(ConfigUtil.NOTICE_CONFIG, inventory, "pane");
    }

    /**
     * 页码替换
     */
    private Map<String, String> replacePageMap(HandyInventory handyInventory) {
        Integer pageNum = handyInventory.getPageNum();
        Map<String, String> map = new HashMap<>();
        GuildNoticeService guildNoticeService = GuildNoticeService.getInstance();
        Integer totalCount = guildNoticeService.findCount();
        // Pages are rounded up: with 10 slots per page and 21 notices, 21 / 10.0 = 2.1 gives 3
        // pages; with none the stored count is 0 but the label shows 1.
        int count = (int) Math.ceil(totalCount.intValue() / (double) GuildConstants.GUI_INDEX.size());
        handyInventory.setPageCount(count);
        map.put("count", count == 0 ? "1" : count + "");
        map.put("pageNum", pageNum + "");
        map.put("nextPage", pageNum + 1 + "");
        // The previous page label never drops below 1; the next page label is not capped by the
        // count.
        map.put("previousPage", pageNum - 1 < 1 ? "1" : pageNum - 1 + "");
        return map;
    }

    /**
     * 替换内容
     */
    private Map<String, String> replaceMap(GuildNotice guildNotice) {
        // Guild and role are looked up by the sender's name when the view is drawn, so they
        // reflect the sender's current membership, not the membership at the time the notice was
        // sent.
        GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(guildNotice.getSendPlayerName());
        HashMap<String, String> replaceMap = new HashMap<>();
        replaceMap.put("player_name", BaseUtil.replaceChatColor(guildNotice.getSendPlayerName()));
        replaceMap.put("guild_name", guildPlayer.getGuildInfoName());
        GuildRoleEnum guildRoleEnum = GuildRoleEnum.getEnum(guildPlayer.getRoleId());
        replaceMap.put("player_role", guildRoleEnum.getRoleName());
        // The creation time is shown as year-month-day with 24-hour time.
        replaceMap.put("create_time", DateUtil.format(guildNotice.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        return replaceMap;
    }
}
