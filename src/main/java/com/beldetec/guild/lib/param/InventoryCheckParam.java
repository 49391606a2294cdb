/*
 * Holds a check flag and a HandyInventory as one serializable pair, so a caller can say whether an
 * inventory should be checked and which inventory that is.
 */
package com.beldetec.guild.lib.param;

import com.beldetec.guild.lib.inventory.HandyInventory;

import java.io.Serializable;

/**
 * GUI 判断参数
 */
public class InventoryCheckParam implements Serializable {

    private static final long serialVersionUID = 1923067195869748007L;

    // 是否判断
    private boolean check;

    // 需要判断的 GUI
    private HandyInventory handyInventory;

    public boolean isCheck() {
        return check;
    }

    public HandyInventory getHandyInventory() {
        return handyInventory;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setHandyInventory(HandyInventory handyInventory) {
        this.handyInventory = handyInventory;
    }
}
