/*
 * Shows stored guild equipment items page by page, each with a configured delete line added to the
 * end of its lore, plus next, previous, back and filler buttons. createGui starts at page 1, and
 * setInventoryDate clears and redraws the inventory, so it can be called again after pageNum
 * changes. The page size is the number of content slots in GuildConstants.GUI_INDEX. While
 * drawing, each used slot is written to the inventory's int map against the equipment record id.
 */
package com.beldetec.guild.inventory;

import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.enter.GuildEquipment;
import com.beldetec.guild.hook.PlaceholderApiUtil;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.db.enter.Page;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildEquipmentService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * 公会装备Gui
 */
public class ViewEquipmentGui {
    private ViewEquipmentGui() {
    }

    private static final ViewEquipmentGui INSTANCE = new ViewEquipmentGui();

    public static ViewEquipmentGui getInstance() {
        return INSTANCE;
    }

    /**
     * No guild id is stored, and the equipment query takes only page number and size, so the list
     * is not narrowed to one guild here.
     */
    public Inventory createGui(Player player) {
        String title = ConfigUtil.EQUIPMENT_CONFIG.getString("title");
        title = PlaceholderApiUtil.set(player, title);
        HandyInventory handyInventory = new HandyInventory(GuiTypeEnum.GUILD_EQUIPMENT.getType(), title);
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
        // The order is refresh, then navigation buttons, then records. replacePageMap inside
        // setFunctionMenu also stores the page count on the inventory before the records are
        // drawn.
        handyInventory.setGuiType(GuiTypeEnum.GUILD_EQUIPMENT.getType());
        // 刷新界面
        HandyInventoryUtil.refreshInventory(handyInventory.getInventory());
        // 设置功能菜单
        setFunctionMenu(handyInventory);
        // 设置装备内容
        this.setDate(handyInventory);
    }

    private void setDate(HandyInventory handyInventory) {
        Inventory inventory = handyInventory.getInventory();
        Map<Integer, Integer> map = handyInventory.getIntMap();
        // The page size equals the number of content slots, so the i-th record on the page goes to
        // the i-th slot listed in GUI_INDEX.
        Page<GuildEquipment> page = GuildEquipmentService.getInstance().page(handyInventory.getPageNum(), GuildConstants.GUI_INDEX.size());
        // With no equipment at all, only the buttons drawn by setFunctionMenu remain.
        if (page.getTotal() < 1) {
            return;
        }
        List<GuildEquipment> records = page.getRecords();
        int i = 0;
        List<Integer> guiIndexList = GuildConstants.GUI_INDEX;
        String delButton = ConfigUtil.EQUIPMENT_CONFIG.getString("delButton");
        for (GuildEquipment record : records) {
            Integer index = guiIndexList.get(i++);
            ItemStack itemStack = ItemStackUtil.itemStackDeserialize(record.getItemStack());
            // The item's existing lore is kept and the delete line goes at its end. An item with
            // no lore gets a new list holding only that line.
            List<String> lore = ItemStackUtil.getItemMeta(itemStack).getLore();
            if (CollUtil.isNotEmpty(lore)) {
                lore.add(delButton);
            } else {
                lore = new ArrayList<>();
                lore.add(delButton);
            }
            ItemMeta itemMeta = ItemStackUtil.getItemMeta(itemStack);
            itemMeta.setLore(BaseUtil.replaceChatColor(lore));
            itemStack.setItemMeta(itemMeta);
            inventory.setItem(index, itemStack);
            // This map records which equipment record id sits in which slot.
            map.put(index, record.getId());
        }
    }

    private void setFunctionMenu(HandyInventory handyInventory) {
        Inventory inventory = handyInventory.getInventory();

        Map<String, String> replacePageMap = replacePageMap(handyInventory);
        // 下一页
        HandyInventoryUtil.setButton(ConfigUtil.EQUIPMENT_CONFIG, inventory, "nextPage", replacePageMap);
        // 上一页
        HandyInventoryUtil.setButton(ConfigUtil.EQUIPMENT_CONFIG, inventory, "previousPage", replacePageMap);
        // 返回
        HandyInventoryUtil.setButton(ConfigUtil.EQUIPMENT_CONFIG, inventory, "back");
        // 填充
        HandyInventoryUtil.setButton(ConfigUtil.EQUIPMENT_CONFIG, inventory, "pane");
    }

    private Map<String, String> replacePageMap(HandyInventory handyInventory) {
        Integer pageNum = handyInventory.getPageNum();
        Map<String, String> map = new HashMap<>();
        // Page count is the record count divided by the slot count, rounded up. For example, with
        // 21 slots, 25 records give ceil(25 / 21.0) = 2 pages and 21 records give 1.
        int count = (int) Math.ceil(GuildEquipmentService.getInstance().findCount() / (double) GuildConstants.GUI_INDEX.size());
        handyInventory.setPageCount(count);
        // With no records, the stored page count is 0 but the displayed count is "1".
        map.put("count", count == 0 ? "1" : count + "");
        map.put("pageNum", pageNum + "");
        map.put("nextPage", pageNum + 1 + "");
        // nextPage is pageNum + 1 with no upper bound, while previousPage never drops below 1. For
        // example, on page 1 both "previousPage" and "pageNum" show "1" and "nextPage" shows "2".
        map.put("previousPage", pageNum - 1 < 1 ? "1" : pageNum - 1 + "");
        return map;
    }
}
