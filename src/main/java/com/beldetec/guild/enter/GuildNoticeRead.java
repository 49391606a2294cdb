/*
 * Records that a player has read a guild notice, mapped to table guild_notice_read. Each row pairs
 * a notice id with the reader's name, uuid and read time.
 */
package com.beldetec.guild.enter;

import com.beldetec.guild.lib.annotation.TableField;
import com.beldetec.guild.lib.annotation.TableName;
import com.beldetec.guild.lib.db.enums.IndexEnum;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;

/**
 * 公会已读公告实体类
 */
@Getter
@Setter
@TableName(value = "guild_notice_read", comment = "公会已读公告")
public class GuildNoticeRead {
    @TableField(value = "id", comment = "ID")
    private Integer id;
    /**
     * Indexed by guild, whereas the notice id below carries no index.
     */
    @TableField(value = "guild_info_id", comment = "公会id", notNull = true, indexEnum = IndexEnum.INDEX)
    private Integer guildInfoId;
    /**
     * Refers to a GuildNotice by its id as a plain Integer, not as an object reference.
     */
    @TableField(value = "guild_notice_id", comment = "公告Id", notNull = true)
    private Integer guildNoticeId;
    @TableField(value = "read_player_name", comment = "已读玩家名称", notNull = true)
    private String readPlayerName;
    @TableField(value = "read_player_uuid", comment = "已读玩家uuid", notNull = true)
    private String readPlayerUuid;
    /**
     * Not marked notNull, so a read row may lack a time.
     */
    @TableField(value = "read_time", comment = "已读时间")
    private Date readTime;
}
