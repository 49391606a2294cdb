/*
 * Lists the shop search filters all, system and player, each pairing a lowercase type key with a
 * display label.
 */
package com.beldetec.guild.constants;

/**
 * @Description :商店搜索枚举
 */
public enum ShopSearchEnum {

    /**
     * 全部 系统 玩家
     */
    ALL("all", "全部"),
    SYSTEM("system", "系统"),
    PLAYER("player", "玩家"),
    ;

    /**
     * 类型
     */
    private final String type;

    /**
     * 描述
     */
    private final String desc;

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    ShopSearchEnum(String type, String desc) {
        this.type = type;
        this.desc = desc;
    }
}
