/*
 * Row of the guild_apply table recording a player's request to join a guild and how it was
 * reviewed; Lombok @Data generates getters, setters, equals, hashCode and toString, and each
 * TableField names its column.
 */
package com.beldetec.guild.enter;

import com.beldetec.guild.lib.annotation.TableField;
import com.beldetec.guild.lib.annotation.TableName;
import com.beldetec.guild.lib.db.enums.IndexEnum;
import lombok.Data;

import java.util.Date;

/**
 * 公会申请
 */
@Data
@TableName(value = "guild_apply", comment = "公会申请")
public class GuildApply {

    @TableField(value = "id", comment = "ID")
    private Integer id;
    @TableField(value = "guild_info_id", comment = "公会id", notNull = true, indexEnum = IndexEnum.INDEX)
    private Integer guildInfoId;
    @TableField(value = "player_name", comment = "玩家名称", notNull = true)
    private String playerName;
    @TableField(value = "player_uuid", comment = "玩家uuid", notNull = true)
    private String playerUuid;
    @TableField(value = "apply_time", comment = "申请时间")
    private Date applyTime;
    /**
     * Not marked notNull, like the reviewer name and uuid below, so a row can be stored before
     * anyone has reviewed it.
     */
    @TableField(value = "apply_result", comment = "申请结果")
    private Integer applyResult;
    @TableField(value = "apply_player_name", comment = "审核玩家名称")
    private String applyPlayerName;
    @TableField(value = "apply_player_uuid", comment = "审核玩家uuid")
    private String applyPlayerUuid;
}
