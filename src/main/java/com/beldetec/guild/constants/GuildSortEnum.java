/*
 * Lists guild ranking orders, each with an id from 1 to 6, a snake_case key and a display label
 * from the language messages. getEnum maps a key back to its constant and falls back to
 * PROSPERITY_DEGREE. getNextEnum steps through the ids in a cycle.
 */
package com.beldetec.guild.constants;

import com.beldetec.guild.lib.util.BaseUtil;

import java.util.ArrayList;
import java.util.List;

public enum GuildSortEnum {
    PROSPERITY_DEGREE(1, "prosperity_degree", BaseUtil.getLangMsg("guildSort.prosperityDegree")),
    LEVEL(2, "level", BaseUtil.getLangMsg("guildSort.level")),
    MONEY(3, "money", BaseUtil.getLangMsg("guildSort.money")),
    CREATE_TIME(4, "create_time", BaseUtil.getLangMsg("guildSort.createTime")),
    MEMBER_COUNT(5, "member_count", BaseUtil.getLangMsg("guildSort.memberCount")),
    MONTH_PROSPERITY_DEGREE(6, "month_prosperity_degree", BaseUtil.getLangMsg("guildSort.monthProsperityDegree"));

    private final Integer id;
    private final String name;
    private final String desc;


    public static List<String> getSortList() {
        List<String> list = new ArrayList<>();
        for (GuildSortEnum guildSortEnum : GuildSortEnum.values()) {
            list.add(guildSortEnum.getName());
        }
        return list;
    }

    /**
     * Key matching ignores case. An unknown or null key returns PROSPERITY_DEGREE, so this method
     * never returns null.
     */
    public static GuildSortEnum getEnum(String name) {

        for (GuildSortEnum guildSortEnum : GuildSortEnum.values()) {
            if (guildSortEnum.getName().equalsIgnoreCase(name)) {
                return guildSortEnum;
            }
        }

        return  GuildSortEnum.PROSPERITY_DEGREE;
    }

    public static GuildSortEnum getNextEnum(String name) {

       GuildSortEnum anEnum =  getEnum(name);
        if (anEnum == null)
        {
            return GuildSortEnum.PROSPERITY_DEGREE;
        }

       // Ids wrap after the highest. For example, "level" (2) gives MONEY (3), while
       // "month_prosperity_degree" (6) gives 7, which resets to 1 and so to PROSPERITY_DEGREE. An
       // unknown key counts as PROSPERITY_DEGREE and yields LEVEL.
       int num = anEnum.getId() + 1;

       if (num > GuildSortEnum.MONTH_PROSPERITY_DEGREE.getId())
       {
           num = GuildSortEnum.PROSPERITY_DEGREE.getId();
       }

        for (GuildSortEnum guildSortEnum : GuildSortEnum.values()) {
            // getId() is unboxed to an int here, so the ids are compared by value.
            if (guildSortEnum.getId() == num) {
                return guildSortEnum;
            }
        }

        return  GuildSortEnum.PROSPERITY_DEGREE;
    }


    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    GuildSortEnum(Integer id, String name, String desc) {
        this.id = id;
        this.name = name;
        this.desc = desc;
    }
}
