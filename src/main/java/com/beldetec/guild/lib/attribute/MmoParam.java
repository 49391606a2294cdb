/*
 * Serializable holder pairing an item string with its lore lines, set and read through plain
 * accessors.
 */
package com.beldetec.guild.lib.attribute;

import java.io.Serializable;
import java.util.List;

public class MmoParam implements Serializable {
    /**
     * mmo标记的物品字符串
     */
    private String itemStr;
    /**
     * lore列表
     */
    private List<String> loreList;

    public String getItemStr() {
        return itemStr;
    }

    /**
     * Returns the stored list itself, so edits by callers change this object; null until set.
     */
    public List<String> getLoreList() {
        return loreList;
    }

    public void setItemStr(String itemStr) {
        this.itemStr = itemStr;
    }

    public void setLoreList(List<String> loreList) {
        this.loreList = loreList;
    }
}
