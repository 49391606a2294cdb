/*
 * Maps type strings to attribute constants; getEnum scans values() in declaration order and
 * returns the first constant whose type matches case-insensitively.
 */
package com.beldetec.guild.lib.attribute;

public enum AttributeEnum {
    /**
     * 任何插件都能加载
     */
    ALL("all"),
    /**
     * 属性加（1）
     */
    ATTRIBUTE_PLUS("attribute_plus"),
    /**
     * 属性系统加（2）
     */
    ATTRIBUTE_SYSTEM("AttributeSystem"),
    /**
     * SX属性加（3）
     */
    SX_ATTRIBUTE("sx_attribute"),
    /**
     * MMO属性加（4）
     */
    MMO_ITEMS("MMOItems"),
    /**
     * 药水效果（5）
     */
    POTION_EFFECT("MMOItems"),
    /**
     * MythicLib（6）
     */
    MYTHIC_LIB("MythicLib"),
    ;

    private final String type;

    public static AttributeEnum getEnum(String buffType) {
        for (AttributeEnum attributeEnum : values()) {
            // POTION_EFFECT shares MMO_ITEMS's string, so "mmoitems" always resolves to MMO_ITEMS.
            if (attributeEnum.getType().equalsIgnoreCase(buffType)) {
                return attributeEnum;
            }
        }
        // Reached for unmatched or null input, since equalsIgnoreCase(null) returns false.
        return null;
    }

    public String getType() {
        return type;
    }

    AttributeEnum(String type) {
        this.type = type;
    }
}
