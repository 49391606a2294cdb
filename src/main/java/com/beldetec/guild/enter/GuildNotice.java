/*
 * Describes one guild announcement, mapped to table guild_notice: its guild, title, content,
 * sender and creation time. Lombok generates only getters and setters here, so equals and hashCode
 * stay identity-based.
 */
package com.beldetec.guild.enter;

import com.beldetec.guild.lib.annotation.TableField;
import com.beldetec.guild.lib.annotation.TableName;
import com.beldetec.guild.lib.db.enums.IndexEnum;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;

/**
 * 公会公告实体类
 */
@Getter
@Setter
@TableName(value = "guild_notice", comment = "公会公告")
public class GuildNotice {
    @TableField(value = "id", comment = "ID")
    private Integer id;
    /**
     * Required and indexed column that ties each notice to its guild.
     */
    @TableField(value = "guild_info_id", comment = "公会id", notNull = true, indexEnum = IndexEnum.INDEX)
    private Integer guildInfoId;
    @TableField(value = "title", comment = "公告消息标题", notNull = true)
    private String title;
    /**
     * Capped at a declared length of 256, while the other string columns here set no length.
     */
    @TableField(value = "content", comment = "公告消息内容", length = 256, notNull = true)
    private String content;
    @TableField(value = "send_player_name", comment = "发送玩家名称", notNull = true)
    private String sendPlayerName;
    /**
     * The sender is stored both by name and by uuid string.
     */
    @TableField(value = "send_player_uuid", comment = "发送玩家uuid", notNull = true)
    private String sendPlayerUuid;
    /**
     * Unlike the sender columns, this one is not marked notNull.
     */
    @TableField(value = "create_time", comment = "创建时间")
    private Date createTime;
}
