/*
 * Row of guild_spawn_pvp_location, a named spawn point inside a guild-war arena, linked to
 * guild_pvp_location by an indexed id and stored as world name, x, y, z, yaw and pitch.
 */
package com.beldetec.guild.enter;

import com.beldetec.guild.lib.annotation.TableField;
import com.beldetec.guild.lib.annotation.TableName;
import com.beldetec.guild.lib.db.enums.IndexEnum;
import lombok.Data;

/**
 * 公会战场地出生点
 */
@Data
@TableName(value = "guild_spawn_pvp_location", comment = "公会战场地出生点")
public class GuildSpawnPvpLocation {

    @TableField(value = "id", comment = "ID")
    private Integer id;
    @TableField(value = "guild_pvp_location_id", comment = "公会战场地id", notNull = true, indexEnum = IndexEnum.INDEX)
    private Integer guildPvpLocationId;
    @TableField(value = "spawn_name", comment = "出生点名称")
    private String spawnName;
    @TableField(value = "world", comment = "世界")
    private String world;
    /**
     * Coordinates are Double and the view angles Float, matching Bukkit's Location constructor, so
     * a Location can be rebuilt from these fields once the World is found by name.
     */
    @TableField(value = "x", comment = "x")
    private Double x;
    @TableField(value = "y", comment = "y")
    private Double y;
    @TableField(value = "z", comment = "z")
    private Double z;
    @TableField(value = "yaw", comment = "yaw")
    private Float yaw;
    @TableField(value = "pitch", comment = "pitch")
    private Float pitch;
}
