/*
 * Row of guild_player_cooling recording when a player, by name and uuid, left a guild, the start
 * point of the leave cooldown.
 */
package com.beldetec.guild.enter;

import com.beldetec.guild.lib.annotation.TableField;
import com.beldetec.guild.lib.annotation.TableName;
import lombok.Data;

import java.util.Date;

/**
 * 玩家退出公会冷却
 */
@Data
@TableName(value = "guild_player_cooling", comment = "玩家退出公会冷却")
public class GuildPlayerCooling {

    @TableField(value = "id", comment = "ID")
    private Integer id;
    @TableField(value = "player_name", comment = "玩家名称", notNull = true)
    private String playerName;
    @TableField(value = "player_uuid", comment = "玩家uuid", notNull = true)
    private String playerUuid;
    /**
     * Nullable; only the name and uuid are required.
     */
    @TableField(value = "leave_time", comment = "退出时间")
    private Date leaveTime;
}
