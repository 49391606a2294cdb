/*
 * Builds a 27-slot menu that shows a guild's current level title and the next level's title, both
 * read from the title config. createGui stores the player and guild id on a HandyInventory, and
 * setInventoryDate refreshes it and calls setFunctionMenu. setFunctionMenu reads the id back,
 * loads the guild and places the two title items and a back button. setInventoryDate is public, so
 * it can redraw an existing inventory as long as the player and id are already set on it.
 */
package com.beldetec.guild.inventory;

import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.hook.PlaceholderApiUtil;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * 公会称号Gui
 */
public class GuildTitleGui {
    private GuildTitleGui() {
    }

    /**
     * The single shared instance, created when the class loads; the private constructor keeps
     * callers on getInstance.
     */
    private static final GuildTitleGui INSTANCE = new GuildTitleGui();

    public static GuildTitleGui getInstance() {
        return INSTANCE;
    }

    public Inventory createGui(Player player, Integer id) {
        String title = ConfigUtil.TITLE_CONFIG.getString("title");
        title = PlaceholderApiUtil.set(player, title);
        // 27 slots gives three rows, and the title already has this player's placeholders resolved
        // before the inventory is created.
        HandyInventory handyInventory = new HandyInventory(GuiTypeEnum.GUILD_TITLE.getType(), title, 27);
        // 页码
        handyInventory.setPageNum(1);
        // 玩家
        handyInventory.setPlayer(player);
        // This id is the guild id that setFunctionMenu passes to findById, so it has to be set
        // before setInventoryDate runs.
        handyInventory.setId(id);
        // 构建界面
        this.setInventoryDate(handyInventory);
        return handyInventory.getInventory();
    }

    public void setInventoryDate(HandyInventory handyInventory) {
        handyInventory.setGuiType(GuiTypeEnum.GUILD_TITLE.getType());
        // 刷新界面
        HandyInventoryUtil.refreshInventory(handyInventory.getInventory());
        // 设置功能菜单
        setFunctionMenu(handyInventory);
    }

    /**
     * 设置功能菜单
     *
     * @param handyInventory
     */
    private void setFunctionMenu(HandyInventory handyInventory) {
        Inventory inventory = handyInventory.getInventory();
        Player player = handyInventory.getPlayer();
        Integer id = handyInventory.getId();
        GuildInfo guildInfo = GuildInfoService.getInstance().findById(id);
        // 等级
        Integer level = guildInfo.getLevel();
        // 当前头衔
        String nowTitle = ConfigUtil.TITLE_CONFIG.getString(level + ".title", "");
        // 下一级头衔
        String nextTitle = ConfigUtil.TITLE_CONFIG.getString((level + 1) + ".title", nowTitle);
        // 替换公会名称
        nowTitle = nowTitle.replace("${guild_name}", guildInfo.getGuildName());
        // nextTitle came from the "(level+1).title" key and falls back to the current title when
        // that key is missing. For example, at level 5 with no "6.title", both slots show the
        // level-5 title with the guild name filled in.
        nextTitle = nextTitle.replace("${guild_name}", guildInfo.getGuildName());

        // 设置当前头衔
        int index = ConfigUtil.TITLE_CONFIG.getInt("now.index");
        // Without a "now.name" template the default is just the placeholder, so the item name is
        // the title itself. Its lore is the buff list of the guild's current level.
        String name = ConfigUtil.TITLE_CONFIG.getString("now.name", "${nowTitleName}").replace("${nowTitleName}", nowTitle);
        String materialStr = ConfigUtil.TITLE_CONFIG.getString("now.material");
        List<String> loreList = ConfigUtil.TITLE_CONFIG.getStringList(level + ".buff");
        int customModelDataId = ConfigUtil.TITLE_CONFIG.getInt("now.custom-model-data");
        ItemStack itemStack = ItemStackUtil.getItemStack(materialStr, name, loreList, false, customModelDataId);
        inventory.setItem(index, itemStack);

        // 设置下一级头衔
        int nextIndex = ConfigUtil.TITLE_CONFIG.getInt("next.index");
        String nextName = ConfigUtil.TITLE_CONFIG.getString("next.name", " ${nextTitleName}").replace("${nextTitleName}", nextTitle);
        String nextMaterialStr = ConfigUtil.TITLE_CONFIG.getString("next.material");
        List<String> nextLoreList = ConfigUtil.TITLE_CONFIG.getStringList((level + 1) + ".buff");
        // When the next level has no buff list, the current level's list is reused. For example,
        // at level 3 with no "4.buff", the next item shows the "3.buff" lines.
        if (CollUtil.isEmpty(nextLoreList)) {
            nextLoreList = loreList;
        }
        int nextCustomModelDataId = ConfigUtil.TITLE_CONFIG.getInt("next.custom-model-data");
        ItemStack nextItemStack = ItemStackUtil.getItemStack(nextMaterialStr, nextName, nextLoreList, false, nextCustomModelDataId);
        // The slots come from "now.index" and "next.index", and getInt gives 0 when a key is
        // absent. If both resolve to the same slot, the next-title item replaces the current one.
        inventory.setItem(nextIndex, nextItemStack);

        // 设置返回按钮
        HandyInventoryUtil.setButton(ConfigUtil.TITLE_CONFIG, inventory, "back");
    }
}
