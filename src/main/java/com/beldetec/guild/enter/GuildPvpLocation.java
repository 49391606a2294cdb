/*
 * Row of guild_pvp_location naming a guild-war arena and its type, both required;
 * guild_spawn_pvp_location rows point back here by id.
 */
package com.beldetec.guild.enter;

import com.beldetec.guild.lib.annotation.TableField;
import com.beldetec.guild.lib.annotation.TableName;
import lombok.Data;

/**
 * 公会战场地
 */
@Data
@TableName(value = "guild_pvp_location", comment = "公会战场地")
public class GuildPvpLocation {

    @TableField(value = "id", comment = "ID")
    private Integer id;
    @TableField(value = "name", comment = "名称", notNull = true)
    private String name;
    @TableField(value = "type", comment = "类型", notNull = true)
    private String type;
}
