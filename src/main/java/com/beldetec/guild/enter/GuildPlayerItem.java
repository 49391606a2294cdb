/*
 * Row of guild_player_item, a backup of one player's items taken for a guild war, with the items
 * held in a single text column plus a creation time.
 */
package com.beldetec.guild.enter;

import com.beldetec.guild.lib.annotation.TableField;
import com.beldetec.guild.lib.annotation.TableName;
import lombok.Data;

import java.util.Date;

/**
 * 公会战玩家物品备份
 */
@Data
@TableName(value = "guild_player_item", comment = "公会战玩家物品备份")
public class GuildPlayerItem {

    @TableField(value = "id", comment = "ID")
    private Integer id;
    @TableField(value = "player_name", comment = "玩家名称", notNull = true)
    private String playerName;
    @TableField(value = "player_uuid", comment = "玩家uuid", notNull = true)
    private String playerUuid;
    /**
     * Declared required and 10000 long, so a backup row always carries its item text.
     */
    @TableField(value = "item_stack", comment = "物品", length = 10000, notNull = true)
    private String itemStack;
    @TableField(value = "create_time", comment = "创建时间")
    private Date createTime;
}
