/*
 * Builds a three-row confirmation menu whose title and whose confirm, cancel and back buttons come
 * from the confirm config. createGui stores the caller's id, type string and arbitrary object on
 * the HandyInventory so they travel with the open menu, then setInventoryDate draws it.
 */
package com.beldetec.guild.inventory;

import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.hook.PlaceholderApiUtil;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.util.ConfigUtil;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class ConfirmGui {

    private ConfirmGui() {

    }

    private static final ConfirmGui INSTANCE = new ConfirmGui();

    public static ConfirmGui getInstance() {
        return INSTANCE;
    }

    /**
     * The title is passed through PlaceholderAPI for this player before the 27-slot inventory is
     * made, and the menu always starts on page 1.
     */
    public Inventory createGui(final Player player, Integer id, String type, Object obj) {
        String title = ConfigUtil.CONFIRM_CONFIG.getString("title");
        title = PlaceholderApiUtil.set(player, title);
        final HandyInventory handyInventory = new HandyInventory(GuiTypeEnum.CONFIRM.getType(),
                title, 27);
        handyInventory.setPageNum(1);
        handyInventory.setPlayer(player);
        handyInventory.setId(id);
        handyInventory.setSearchType(type);
        handyInventory.setObj(obj);
        setInventoryDate(handyInventory);
        return handyInventory.getInventory();
    }

    /**
     * Sets the GUI type and refreshes the inventory before placing buttons, so it can also be
     * called to redraw an existing menu.
     */
    public void setInventoryDate(HandyInventory handyInventory) {
        handyInventory.setGuiType(GuiTypeEnum.CONFIRM.getType());
        HandyInventoryUtil.refreshInventory(handyInventory.getInventory());
        setFunctionMenu(handyInventory);
    }

    private void setFunctionMenu(HandyInventory handyInventory) {
        final Inventory inventory = handyInventory.getInventory();
        HandyInventoryUtil.setButton(ConfigUtil.CONFIRM_CONFIG, inventory, "confirm");
        HandyInventoryUtil.setButton(ConfigUtil.CONFIRM_CONFIG, inventory, "cancel");
        HandyInventoryUtil.setButton(ConfigUtil.CONFIRM_CONFIG, inventory, "back");
    }

}
