/*
 * Builds the 27-slot sacred stone screen for one guild. createGui reads the title from
 * SACRED_STONE_CONFIG, resolves placeholders for the viewing player and stores the guild id on the
 * HandyInventory, then setInventoryDate refreshes it and draws its contents. setFunctionMenu loads
 * the guild by that stored id, renders one info item whose name comes from the per-level config
 * sections, and adds the back button. replaceMap supplies the values substituted into that item,
 * comparing guild money with the next level's price to pick one of three button texts.
 */
package com.beldetec.guild.inventory;

import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.hook.PlaceholderApiUtil;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class GuildSacredStoneGui {

    private GuildSacredStoneGui() {

    }

    private static final GuildSacredStoneGui INSTANCE = new GuildSacredStoneGui();

    public static GuildSacredStoneGui getInstance() {
        return INSTANCE;
    }

    /**
     * The id must be stored before setInventoryDate runs, because setFunctionMenu looks the guild
     * up through handyInventory.getId().
     */
    public Inventory createGui(Player player, Integer id) {
        String title = ConfigUtil.SACRED_STONE_CONFIG.getString("title");
        title = PlaceholderApiUtil.set(player, title);
        HandyInventory handyInventory = new HandyInventory(GuiTypeEnum.GUILD_SACRED_STONE.getType(), title, 27);
        handyInventory.setPageNum(1);
        handyInventory.setPlayer(player);
        handyInventory.setId(id);
        setInventoryDate(handyInventory);
        return handyInventory.getInventory();
    }

    /**
     * 更新GUI
     */
    public void setInventoryDate(HandyInventory handyInventory) {
        // Public so an already open inventory can be redrawn in place: the GUI type is set, the
        // inventory is refreshed, and only then is the menu drawn.
        handyInventory.setGuiType(GuiTypeEnum.GUILD_SACRED_STONE.getType());
        HandyInventoryUtil.refreshInventory(handyInventory.getInventory());
        setFunctionMenu(handyInventory);
    }

    /**
     * 设置功能菜单
     */
    private void setFunctionMenu(HandyInventory handyInventory) {
        Inventory inventory = handyInventory.getInventory();
        GuildInfo guildInfo = GuildInfoService.getInstance().findById(handyInventory.getId());
        Integer sacredStoneLevel = guildInfo.getSacredStoneLevel();
        // Level data lives under a section keyed by the level number, so level 2 reads "2.name"; a
        // missing name gives an empty string.
        String name = ConfigUtil.SACRED_STONE_CONFIG.getString(sacredStoneLevel + ".name", "");
        // getInt gives 0 when info.index is missing, which puts the item in the first slot.
        int index = ConfigUtil.SACRED_STONE_CONFIG.getInt("info.index");
        String material = ConfigUtil.SACRED_STONE_CONFIG.getString("info.material");
        boolean isEnchant = ConfigUtil.SACRED_STONE_CONFIG.getBoolean("info.isEnchant");
        // The template defaults to the bare placeholder, so with no info.name set the item is
        // titled with the level name alone; for example, "2.name" set to Ruby gives Ruby.
        String infoNameTemplate = ConfigUtil.SACRED_STONE_CONFIG.getString("info.name", "${sacred_stone_name}");
        String infoName = infoNameTemplate.replace("${sacred_stone_name}", name);
        int customModelData = ConfigUtil.SACRED_STONE_CONFIG.getInt("info.custom-model-data");
        List<String> loreList = ConfigUtil.SACRED_STONE_CONFIG.getStringList("info.lore");
        boolean hideFlag = ConfigUtil.SACRED_STONE_CONFIG.getBoolean("info.hideFlag", true);
        ItemStack itemStack = ItemStackUtil.getItemStack(material, infoName, loreList, isEnchant, customModelData, hideFlag, replaceMap(guildInfo));
        inventory.setItem(index, itemStack);
        // 返回
        HandyInventoryUtil.setButton(ConfigUtil.SACRED_STONE_CONFIG, inventory, "back");
    }

    private Map<String, String> replaceMap(GuildInfo guildInfo) {
        Map<String, String> replaceMap = new HashMap<>();
        Integer sacredStoneLevel = guildInfo.getSacredStoneLevel();
        Integer money = guildInfo.getMoney();
        // 按钮
        String button = ConfigUtil.SACRED_STONE_CONFIG.getString("noButton");
        // The current level's value defaults to 1 when its section has none.
        int value = ConfigUtil.SACRED_STONE_CONFIG.getInt(sacredStoneLevel + ".value", 1);
        // 下一等级信息
        int nextPrice = ConfigUtil.SACRED_STONE_CONFIG.getInt((sacredStoneLevel + 1) + ".price", -1);
        // This falls back to the current value, so at the top level nowValue and nextValue match.
        int nextValue = ConfigUtil.SACRED_STONE_CONFIG.getInt((sacredStoneLevel + 1) + ".value", value);
        if (nextPrice == -1) {
            button = ConfigUtil.SACRED_STONE_CONFIG.getString("maxButton");
        } else {
            // For example, at level 3 with "4.price" 400, a guild holding 500 gets yesButton,
            // while one holding 300 keeps noButton.
            if (money >= nextPrice) {
                // 按钮
                button = ConfigUtil.SACRED_STONE_CONFIG.getString("yesButton");
            }
        }
        replaceMap.put("price", nextPrice + "");
        replaceMap.put("money", money.toString());
        replaceMap.put("nowLevel", sacredStoneLevel.toString());
        replaceMap.put("nextLevel", (sacredStoneLevel + 1) + "");
        replaceMap.put("nowValue", value + "");
        replaceMap.put("nextValue", nextValue + "");
        replaceMap.put("button", button);
        String time = ConfigUtil.SACRED_STONE_CONFIG.getString("time");
        replaceMap.put("time", time);
        return replaceMap;

    }

}
