/*
 * Guild roles with ids 1 to 4, where a lower id means a higher rank, each with a display name
 * fetched from the language file on every call.
 */
package com.beldetec.guild.constants;

import com.beldetec.guild.lib.util.BaseUtil;

/**
 * 公会职位，id越小职位越高
 */
public enum GuildRoleEnum {
    /**
     * 会长
     */
    ONE(1, "role.one"),
    TWO(2, "role.two"),
    THREE(3, "role.three"),
    /**
     * 普通成员
     */
    FOUR(4, "role.four");

    private final Integer roleId;
    private final String langKey;

    GuildRoleEnum(Integer roleId, String langKey) {
        this.roleId = roleId;
        this.langKey = langKey;
    }

    public Integer getRoleId() {
        return roleId;
    }

    /**
     * 职位名称，取自语言文件
     */
    public String getRoleName() {
        // Resolved on each call rather than stored in the constant.
        return BaseUtil.getLangMsg(langKey);
    }

    /**
     * 未知id返回null
     */
    public static GuildRoleEnum getEnum(Integer roleId) {
        // Linear scan over the four constants; equals instead of == so boxed ids compare by value,
        // and a null roleId matches nothing, giving null.
        for (GuildRoleEnum guildRoleEnum : GuildRoleEnum.values()) {
            if (guildRoleEnum.getRoleId().equals(roleId)) {
                return guildRoleEnum;
            }
        }
        return null;
    }
}
