/*
 * Row of guild_channel, a cross-server teleport record pairing a player, by name and uuid, with a
 * target sub-server, a guild, a spawn point kept as text and the teleport time.
 */
package com.beldetec.guild.enter;

import com.beldetec.guild.lib.annotation.TableField;
import com.beldetec.guild.lib.annotation.TableName;
import lombok.Data;

import java.util.Date;

/**
 * 公会跨服传送
 */
@Data
@TableName(value = "guild_channel", comment = "公会跨服传送")
public class GuildChannel {

    @TableField(value = "id", comment = "ID")
    private Integer id;
    @TableField(value = "player_name", comment = "玩家名称", notNull = true)
    private String playerName;
    @TableField(value = "player_uuid", comment = "玩家uuid", notNull = true)
    private String playerUuid;
    @TableField(value = "server_name", comment = "子服名称")
    private String serverName;
    @TableField(value = "guild_name", comment = "公会名称")
    private String guildName;
    /**
     * The whole location is one string column; its format is set by whatever code writes it.
     */
    @TableField(value = "spawn_location", comment = "传送点")
    private String spawnLocation;
    @TableField(value = "tp_time", comment = "传送时间")
    private Date tpTime;
}
