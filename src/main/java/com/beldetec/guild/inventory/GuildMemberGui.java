/*
 * Builds the paged member list of a guild. createGui opens on page 1, and setInventoryDate
 * refreshes the inventory, draws the page buttons, fills the GUI_INDEX slots with one item per
 * member, and runs GuildUtil.setHead last over the finished inventory. Each member item is built
 * from the "member" section of MEMBER_CONFIG with per-member placeholders: ranking, role, money
 * values, times and online status. For each slot, intMap keeps the member record id and objMap the
 * raw player name, so both can be read back from the slot.
 */
package com.beldetec.guild.inventory;

import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.hook.PlaceholderApiUtil;
import com.beldetec.guild.lib.core.DateUtil;
import com.beldetec.guild.lib.db.enter.Page;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.guild.util.GuildUtil;

import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class GuildMemberGui {

    private GuildMemberGui() {
    }

    private static final GuildMemberGui INSTANCE = new GuildMemberGui();

    public static GuildMemberGui getInstance() {
        return INSTANCE;
    }

    public Inventory createGui(Player player, Integer id) {
        String title = ConfigUtil.MEMBER_CONFIG.getString("title");
        title = PlaceholderApiUtil.set(player, title);
        HandyInventory handyInventory = new HandyInventory(GuiTypeEnum.GUILD_MEMBER.getType(), title);
        handyInventory.setPageNum(1);
        handyInventory.setPlayer(player);
        handyInventory.setId(id);
        setInventoryDate(handyInventory);
        return handyInventory.getInventory();
    }

    /**
     * Public so an existing HandyInventory can be redrawn with its current page number.
     */
    public void setInventoryDate(HandyInventory handyInventory) {
        handyInventory.setGuiType(GuiTypeEnum.GUILD_MEMBER.getType());
        HandyInventoryUtil.refreshInventory(handyInventory.getInventory());
        setFunctionMenu(handyInventory);
        setDate(handyInventory);
        // Runs after setDate, so it works on an inventory that already holds the member items.
        GuildUtil.setHead(handyInventory.getInventory());
    }

    private void setDate(HandyInventory handyInventory) {
        Inventory inventory = handyInventory.getInventory();
        //槽位索引 -> 成员id
        Map<Integer, Integer> map = handyInventory.getIntMap();
        //存储成员昵称
        Map<Integer, Object> objMap = handyInventory.getObjMap();
        // The page is queried by guild id, with the GUI_INDEX slot count as the page size.
        Page<GuildPlayer> page = GuildPlayerService.getInstance().page(handyInventory.getId(), handyInventory.getPageNum(), GuildConstants.GUI_INDEX.size());
        if (page.getTotal() < 1) {
            return;
        }
        List<GuildPlayer> records = page.getRecords();
        // The name defaults to an empty string, so the replace calls below always have a string to
        // work on.
        String name = ConfigUtil.MEMBER_CONFIG.getString("member.name", "");
        String materialStr = ConfigUtil.MEMBER_CONFIG.getString("member.material");
        List<String> loreList = ConfigUtil.MEMBER_CONFIG.getStringList("member.lore");
        boolean isEnchant = ConfigUtil.MEMBER_CONFIG.getBoolean("member.isEnchant", false);
        // Bukkit's getInt returns 0 when the key is missing.
        int customModelDataId = ConfigUtil.MEMBER_CONFIG.getInt("member.custom-model-data");
        boolean hideFlag = ConfigUtil.MEMBER_CONFIG.getBoolean("member.hideFlag", true);
        // These LinkedHashMaps keep the page order of members, which later decides their slots.
        // They are keyed by member id, so a repeated id would keep one entry.
        Map<Integer, ItemStack> itemStackMap = new LinkedHashMap<>();
        Map<Integer, String> playerNameMap = new LinkedHashMap<>();
        for (int i = 0; i < records.size(); i++) {
            GuildPlayer guildPlayer = records.get(i);
            String roleName = GuildRoleEnum.getEnum(guildPlayer.getRoleId()).getRoleName();
            // The item name resolves its ${player_name} and ${player_role} placeholders here. The
            // lore uses the map from replaceMap instead.
            String newName = name.replace("${player_name}", BaseUtil.replaceChatColor(guildPlayer.getPlayerName())).replace("${player_role}", roleName);
            // Evaluated left to right as integers before the string is appended. On page 2 with 28
            // slots, the first member gets 1 + 28 = 29.
            String ranking = i + 1 + (handyInventory.getPageNum() - 1) * GuildConstants.GUI_INDEX.size() + "";
            ItemStack itemStack = ItemStackUtil.getItemStack(materialStr, newName, loreList, isEnchant, customModelDataId, hideFlag,
                    replaceMap(guildPlayer, ranking));
            itemStackMap.put(guildPlayer.getId(), itemStack);
            playerNameMap.put(guildPlayer.getId(), guildPlayer.getPlayerName());
        }
        int i = 0;
        List<Integer> guiIndexList = GuildConstants.GUI_INDEX;
        // The second pass gives slots in insertion order, so the i-th member on the page lands in
        // the i-th GUI_INDEX slot.
        for (Integer guildPlayerId : itemStackMap.keySet()) {
            Integer index = guiIndexList.get(i++);
            inventory.setItem(index, itemStackMap.get(guildPlayerId));
            map.put(index, guildPlayerId);
            // objMap keeps the name without colour-code translation, unlike the displayed name.
            objMap.put(index, playerNameMap.get(guildPlayerId));
        }
    }

    private void setFunctionMenu(HandyInventory handyInventory) {
        Inventory inventory = handyInventory.getInventory();
        Map<String, String> replacePageMap = replacePageMap(handyInventory);
        HandyInventoryUtil.setButton(ConfigUtil.MEMBER_CONFIG, inventory, "nextPage", replacePageMap);
        HandyInventoryUtil.setButton(ConfigUtil.MEMBER_CONFIG, inventory, "previousPage", replacePageMap);
        HandyInventoryUtil.setButton(ConfigUtil.MEMBER_CONFIG, inventory, "back");
        HandyInventoryUtil.setButton(ConfigUtil.MEMBER_CONFIG, inventory, "pane");
    }

    private Map<String, String> replacePageMap(HandyInventory handyInventory) {
        Integer pageNum = handyInventory.getPageNum();
        Map<String, String> map = new HashMap<>();
        // The page count is the member count divided by the slot count, rounded up; 0 members
        // gives 0, which is shown as "1".
        int count = (int) Math.ceil((double)
                GuildPlayerService.getInstance().findCount(handyInventory.getId()) / GuildConstants.GUI_INDEX.size());
        handyInventory.setPageCount(count);
        map.put("count", count == 0 ? "1" : count + "");
        map.put("pageNum", pageNum + "");
        map.put("nextPage", pageNum + 1 + "");
        // previousPage never drops below 1; nextPage is not capped here.
        map.put("previousPage", pageNum - 1 < 1 ? "1" : pageNum - 1 + "");
        return map;
    }

    private Map<String, String> replaceMap(GuildPlayer guildPlayer, String ranking) {
        HashMap<String, String> replaceMap = new HashMap<>();
        replaceMap.put("player_name", BaseUtil.replaceChatColor(guildPlayer.getPlayerName()));
        replaceMap.put("player_ranking", ranking);
        replaceMap.put("player_role", GuildRoleEnum.getEnum(guildPlayer.getRoleId()).getRoleName());
        replaceMap.put("player_money", guildPlayer.getMoney().toString());
        replaceMap.put("player_total_money", guildPlayer.getTotalMoney().toString());
        replaceMap.put("player_guild_money", guildPlayer.getGuildMoney().toString());
        replaceMap.put("player_join_time", DateUtil.format(guildPlayer.getJoinTime(), "yyyy-MM-dd HH:mm:ss"));
        // A missing last join or quit time shows as an empty string instead of a date.
        replaceMap.put("last_join_time", guildPlayer.getLastJoinTime() != null ? DateUtil.format(guildPlayer.getLastJoinTime(), "yyyy-MM-dd HH:mm:ss") : "");
        replaceMap.put("last_quit_time", guildPlayer.getLastQuitTime() != null ? DateUtil.format(guildPlayer.getLastQuitTime(), "yyyy-MM-dd HH:mm:ss") : "");
        String online = ConfigUtil.MEMBER_CONFIG.getString("member.online", "");
        String offline = ConfigUtil.MEMBER_CONFIG.getString("member.offline", "");
        // Status rules: a join later than the quit, or no quit time at all, shows online. A join
        // at or before the quit shows offline with ${day} replaced by the days since the quit, for
        // example "3" for a quit three days ago. A null join with a non-null quit sets no
        // player_status.
        if (guildPlayer.getLastJoinTime() != null && guildPlayer.getLastQuitTime() != null && guildPlayer.getLastJoinTime().getTime() > guildPlayer.getLastQuitTime().getTime()) {
            replaceMap.put("player_status", online);
        }
        if (guildPlayer.getLastQuitTime() == null) {
            replaceMap.put("player_status", online);
        }
        if (guildPlayer.getLastJoinTime() != null && guildPlayer.getLastQuitTime() != null && guildPlayer.getLastJoinTime().getTime() <= guildPlayer.getLastQuitTime().getTime()) {
            long between = DateUtil.between(guildPlayer.getLastQuitTime(), new Date(), ChronoUnit.DAYS);
            replaceMap.put("player_status", offline.replace("${day}", between + ""));
        }
        return replaceMap;
    }
}
