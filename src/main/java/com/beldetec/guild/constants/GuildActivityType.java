/*
 * Defines the two guild activity kinds, each with a stored key and a display name taken from the
 * language messages.
 */
package com.beldetec.guild.constants;

import com.beldetec.guild.lib.util.BaseUtil;

import java.util.ArrayList;
import java.util.List;

public enum GuildActivityType {
    /**
     * Display names are fetched once, when the enum class is first loaded. The language messages
     * must be available by then, and later reloads do not change these names.
     */
    SEASON("season", BaseUtil.getLangMsg("activityType.season")),
    MATCH("mate", BaseUtil.getLangMsg("activityType.match"));

    private final String type;
    private final String typeName;

    public static List<String> getPvpLocationType() {
        List<String> typeList = new ArrayList<>();

        for (GuildActivityType guildActivityType : GuildActivityType.values()) {
            typeList.add(guildActivityType.getType());
        }

        return typeList;
    }

    /**
     * Matching is case-sensitive against the stored keys, so "mate" finds MATCH, while "match" or
     * "Season" return null.
     */
    public static GuildActivityType getType(String type) {
        for (GuildActivityType guildActivityType : GuildActivityType.values()) {
            if (guildActivityType.getType().equals(type)) {
                return guildActivityType;
            }
        }
        return null;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    GuildActivityType(String type, String typeName) {
        this.type = type;
        this.typeName = typeName;
    }
}
