/*
 * Enumerates the kinds of GUI screen, each tied to a fixed key that is its constant name in lower
 * case. There is no reverse lookup, so callers compare getType() values or the constants
 * themselves.
 */
package com.beldetec.guild.constants;

public enum GuiTypeEnum {
    GUILD_ACTIVITY("guild_activity"),
    GUILD_APPLY("guild_apply"),
    GUILD_BANK("guild_bank"),
    GUILD_CREATE("guild_create"),
    GUILD_WORLD_CREATE("guild_world_create"),
    GUILD_EQUIPMENT("guild_equipment"),
    GUILD_INVITATION("guild_invitation"),
    GUILD_LOGO_OPEN("guild_logo_open"),
    GUILD_LOGO_SHOP("guild_logo_shop"),
    GUILD_MANAGE_MEMBER_CREATE("guild_manage_member_create"),
    GUILD_MEMBER("guild_member"),
    GUILD_OPEN("guild_open"),
    GUILD_SACRED_STONE("guild_sacred_stone"),
    GUILD_SELECT_LOCATION("guild_select_location"),
    GUILD_SETTING("guild_setting"),
    GUILD_SHOP("guild_shop"),
    GUILD_SIGN_IN("guild_sign_in"),
    GUILD_TASK("guild_task"),
    GUILD_TITLE("guild_title"),
    GUILD_VIEW("guild_view"),
    GUILD_NOTICE("guild_notice"),
    VIEW_LOCATION("view_location"),
    VIEW_LOGO_SHOP("view_logo_shop"),
    VIEW_SHOP("view_shop"),
    VIEW_SPAWN_LOCATION("view_spawn_location"),
    VIEW_NOTICE("view_notice"),

    /**
     * CONFIRM is the only entry whose key has neither a guild_ nor a view_ prefix.
     */
    CONFIRM("confirm");

    private final String type;

    public String getType() {
        return type;
    }

    GuiTypeEnum(String type) {
        this.type = type;
    }
}
