/*
 * Holds one player's result within a guild PvP log entry: the guild they fought for, their kill
 * and death counts and the time window. Each field maps to a guild_pvp_player_log column through
 * the table and field annotations, and Lombok generates accessors, equals, hashCode and toString
 * over all fields.
 */
package com.beldetec.guild.enter;

import com.beldetec.guild.lib.annotation.TableField;
import com.beldetec.guild.lib.annotation.TableName;
import com.beldetec.guild.lib.db.enums.IndexEnum;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.Date;

/**
 * 类描述：公会战pvp玩家记录
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@TableName(value = "guild_pvp_player_log", comment = "公会战pvp玩家记录")
public class GuildPvpPlayerLog {

    @TableField(value = "id", comment = "ID")
    private Integer id;

    /**
     * Indexed link to the parent PvP log row, so every player row of one match can be found by
     * this value.
     */
    @TableField(value = "guild_pvp_log_id", comment = "公会战pvp记录ID", notNull = true, indexEnum = IndexEnum.INDEX)
    private Integer guildPvpLogId;

    @TableField(value = "guild_info_id", comment = "公会id", notNull = true)
    private Integer guildInfoId;

    @TableField(value = "guild_info_name", comment = "公会名称", notNull = true, length = 255)
    private String guildInfoName;

    @TableField(value = "player_name", comment = "玩家名称", notNull = true)
    private String playerName;

    @TableField(value = "player_uuid", comment = "玩家uuid", notNull = true)
    private String playerUuid;

    /**
     * kill and die get 0 as the column default, but as Integer fields they stay null in a new
     * object until set.
     */
    @TableField(value = "kill", comment = "击杀", notNull = true, fieldDefault = "0")
    private Integer kill;

    @TableField(value = "die", comment = "死亡", notNull = true, fieldDefault = "0")
    private Integer die;

    /**
     * Start and end times, like id, are the only columns without notNull.
     */
    @TableField(value = "start_time", comment = "开始时间")
    private Date startTime;

    @TableField(value = "end_time", comment = "结束时间")
    private Date endTime;


}
