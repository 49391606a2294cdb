/*
 * Carries the settings for filling one GUI slot: whether it is used, its index, material, display
 * name, lore lines, an index value, a custom model data id and whether it is enchanted. It is a
 * plain serializable holder with a getter and setter per field, an all-fields constructor and an
 * empty one.
 */
package com.beldetec.guild.lib.param;

import java.io.Serializable;
import java.util.List;

/**
 * GUI 填充参数
 */
public class InventoryWriteParam implements Serializable {

    private static final long serialVersionUID = -3271824563389644704L;

    // 是否使用
    private Boolean isUse;

    // 索引位置
    private Integer index;

    // 材质
    private String material;

    // 名称
    private String name;

    // lore
    private List<String> loreList;

    // 索引值
    private Long indexValue;

    // custom model data
    private int customModelDataId;

    // 是否附魔
    private Boolean enchant;

    public Boolean getIsUse() {
        return isUse;
    }

    public Integer getIndex() {
        return index;
    }

    public String getMaterial() {
        return material;
    }

    public String getName() {
        return name;
    }

    public List<String> getLoreList() {
        return loreList;
    }

    public Long getIndexValue() {
        return indexValue;
    }

    /**
     * Gives 0 when never set, because this is the only primitive field; the other getters give
     * null instead.
     */
    public int getCustomModelDataId() {
        return customModelDataId;
    }

    public Boolean getEnchant() {
        return enchant;
    }

    public void setIsUse(Boolean isUse) {
        this.isUse = isUse;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLoreList(List<String> loreList) {
        this.loreList = loreList;
    }

    public void setIndexValue(Long indexValue) {
        this.indexValue = indexValue;
    }

    public void setCustomModelDataId(int customModelDataId) {
        this.customModelDataId = customModelDataId;
    }

    public void setEnchant(Boolean enchant) {
        this.enchant = enchant;
    }

    /**
     * Arguments follow the field order; customModelDataId cannot be passed as null, while every
     * other argument can.
     */
    public InventoryWriteParam(Boolean isUse, Integer index, String material, String name, List<String> loreList, Long indexValue, int customModelDataId, Boolean enchant) {
        this.isUse = isUse;
        this.index = index;
        this.material = material;
        this.name = name;
        // The caller's list is stored as is, so later changes to that list show through
        // getLoreList.
        this.loreList = loreList;
        this.indexValue = indexValue;
        this.customModelDataId = customModelDataId;
        this.enchant = enchant;
    }

    /**
     * Leaves every boxed field null and customModelDataId at 0, so the object is filled through
     * the setters afterwards.
     */
    public InventoryWriteParam() {
    }
}
