/*
 * Names five equipment slots by upper-case strings. It offers a list of all names in declaration
 * order and a case-insensitive lookup from a name back to its constant.
 */
package com.beldetec.guild.constants;

import java.util.ArrayList;
import java.util.List;

public enum EquipmentSlotEnum {


    HAND("HAND"),
    OFF_HAND("OFF_HAND"),
    FEET("FEET"),
    LEGS("LEGS"),
    CHEST("CHEST");

    /**
     * 出现的位置 类型
     */
    private final String type;

    public static List<String> getEquipmentSlotList() {
        List<String> typeList = new ArrayList<>();

        for (EquipmentSlotEnum equipmentSlotEnum : EquipmentSlotEnum.values()) {
            typeList.add(equipmentSlotEnum.getType());
        }

        return typeList;
    }

    /**
     * Matching ignores case, so "hand" finds HAND, while an unknown or null name returns null
     * instead of throwing.
     */
    public static EquipmentSlotEnum getType(String type) {
        for (EquipmentSlotEnum equipmentSlotEnum : EquipmentSlotEnum.values()) {
            if (equipmentSlotEnum.getType().equalsIgnoreCase(type)) {
                return equipmentSlotEnum;
            }
        }
        return null;
    }

    public String getType() {
        return type;
    }

    EquipmentSlotEnum(String type) {
        this.type = type;
    }
}
