/*
 * Lists saved PVP locations page by page, each as a diamond boots item. The item is named after
 * the location, plus its activity type name when the type code is recognized, and has the
 * configured "button" line as lore. setInventoryDate refreshes the inventory, draws the
 * navigation, back and filler buttons, and then fills the GUI_INDEX slots. It stores each slot's
 * location id in the inventory's int map. The page query and the count query both receive null as
 * their first argument, so the listing and the page count use the same filter.
 */
package com.beldetec.guild.inventory;

import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildActivityType;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.enter.GuildPvpLocation;
import com.beldetec.guild.hook.PlaceholderApiUtil;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.db.enter.Page;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildPvpLocationService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * 公会PVP地点Gui
 */
public class ViewLocationGui {
    private ViewLocationGui() {
    }

    private static final ViewLocationGui INSTANCE = new ViewLocationGui();

    public static ViewLocationGui getInstance() {
        return INSTANCE;
    }

    public Inventory createGui(Player player) {
        String title = ConfigUtil.PVP_LOCATION_CONFIG.getString("title");
        title = PlaceholderApiUtil.set(player, title);
        HandyInventory handyInventory = new HandyInventory(GuiTypeEnum.VIEW_LOCATION.getType(), title);
        // 页码
        handyInventory.setPageNum(1);
        // 玩家
        handyInventory.setPlayer(player);
        // 构建界面
        this.setInventoryDate(handyInventory);
        return handyInventory.getInventory();
    }

    /**
     * 设置界面菜单
     *
     * @param handyInventory
     */
    public void setInventoryDate(HandyInventory handyInventory) {
        // Refresh comes first so a redraw for another page starts from a cleared inventory, and
        // the location items are placed after the buttons.
        handyInventory.setGuiType(GuiTypeEnum.VIEW_LOCATION.getType());
        // 刷新界面
        HandyInventoryUtil.refreshInventory(handyInventory.getInventory());
        // 设置功能菜单
        setFunctionMenu(handyInventory);
        // 设置地点内容
        this.setDate(handyInventory);
    }

    private void setDate(HandyInventory handyInventory) {
        Inventory inventory = handyInventory.getInventory();
        Map<Integer, Integer> intMap = handyInventory.getIntMap();
        // A page holds as many locations as GUI_INDEX has slots, so the loop index into GUI_INDEX
        // matches the record's position on the page.
        Page<GuildPvpLocation> page = GuildPvpLocationService.getInstance().page(null, handyInventory.getPageNum(), GuildConstants.GUI_INDEX.size());
        if (page.getTotal() < 1) {
            return;
        }
        List<GuildPvpLocation> records = page.getRecords();
        int i = 0;
        List<Integer> guiIndexList = GuildConstants.GUI_INDEX;
        String delButton = ConfigUtil.PVP_LOCATION_CONFIG.getString("button");
        for (GuildPvpLocation guildPvpLocation : records) {
            Integer index = guiIndexList.get(i++);
            // The icon is diamond boots for every location, whatever its type.
            ItemStack itemStack = new ItemStack(ItemStackUtil.getMaterial(Material.DIAMOND_BOOTS.name()));
            ItemMeta itemMeta = ItemStackUtil.getItemMeta(itemStack);
            String displayName = guildPvpLocation.getName();
            // getType can return null for an unrecognized type code, and then the name is just the
            // location name. For a location "Arena" whose type name is "Siege", the display name
            // becomes "Arena ▪ Siege".
            GuildActivityType type = GuildActivityType.getType(guildPvpLocation.getType());
            if (type != null) {
                displayName = displayName + " ▪ " + type.getTypeName();
            }
            itemMeta.setDisplayName(BaseUtil.replaceChatColor(displayName));
            // A freshly built ItemStack has no lore, so the list normally ends up holding only the
            // configured button line.
            List<String> loreList = itemMeta.getLore();
            if (CollUtil.isEmpty(loreList)) {
                loreList = new ArrayList<>();
            }
            loreList.add(delButton);
            itemMeta.setLore(BaseUtil.replaceChatColor(loreList));
            itemStack.setItemMeta(itemMeta);
            inventory.setItem(index, itemStack);
            // Each filled slot maps to that location's id in the inventory's int map.
            intMap.put(index, guildPvpLocation.getId());
        }
    }

    private void setFunctionMenu(HandyInventory handyInventory) {
        Inventory inventory = handyInventory.getInventory();
        Map<String, String> replacePageMap = replacePageMap(handyInventory);
        // 下一页
        HandyInventoryUtil.setButton(ConfigUtil.PVP_LOCATION_CONFIG, inventory, "nextPage", replacePageMap);
        // 上一页
        HandyInventoryUtil.setButton(ConfigUtil.PVP_LOCATION_CONFIG, inventory, "previousPage", replacePageMap);
        // 返回
        HandyInventoryUtil.setButton(ConfigUtil.PVP_LOCATION_CONFIG, inventory, "back");
        // 填充
        HandyInventoryUtil.setButton(ConfigUtil.PVP_LOCATION_CONFIG, inventory, "pane");
    }

    private Map<String, String> replacePageMap(HandyInventory handyInventory) {
        Integer pageNum = handyInventory.getPageNum();
        Map<String, String> map = new HashMap<>();
        // The count query gets the same null argument as the page query, and the result is rounded
        // up. For example, with 21 slots, 43 locations give ceil(43 / 21.0) = 3 pages.
        int count = (int) Math.ceil(GuildPvpLocationService.getInstance().findCount(null) / (double) GuildConstants.GUI_INDEX.size());
        handyInventory.setPageCount(count);
        map.put("count", count == 0 ? "1" : count + "");
        map.put("pageNum", pageNum + "");
        map.put("nextPage", pageNum + 1 + "");
        // The previous page is clamped at 1, and the next page is not clamped against the page
        // count stored above.
        map.put("previousPage", pageNum - 1 < 1 ? "1" : pageNum - 1 + "");
        return map;
    }
}
