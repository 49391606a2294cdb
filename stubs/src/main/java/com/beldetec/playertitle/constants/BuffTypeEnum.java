// Stand-in for PlayerTitle's buff types (written from PlayerGuild's calls); the constants follow PlayerGuild's attribute sources.
package com.beldetec.playertitle.constants;

public enum BuffTypeEnum {
    POTION_EFFECT, ATTRIBUTE_PLUS, ATTRIBUTE_SYSTEM, SX_ATTRIBUTE, MMO_ITEMS, MYTHIC_LIB;

    /** The constant whose name matches, ignoring case; null for null or an unknown name. */
    public static BuffTypeEnum getEnum(String type) {
        for (BuffTypeEnum buffType : values()) {
            if (buffType.name().equalsIgnoreCase(type)) {
                return buffType;
            }
        }
        return null;
    }
}
