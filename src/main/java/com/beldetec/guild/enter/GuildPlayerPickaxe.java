/*
 * Holds one guild player's pickaxe mining record: the guild id, the player's name and UUID, when
 * the mining happened, the pickaxe type and that time's reward. The TableName and TableField
 * annotations give the table and each column a name and comment, mark all but id as not null, and
 * put an index on the guild id.
 */
package com.beldetec.guild.enter;

import com.beldetec.guild.lib.annotation.TableField;
import com.beldetec.guild.lib.annotation.TableName;
import com.beldetec.guild.lib.db.enums.IndexEnum;
import lombok.Data;

import java.util.Date;

/**
 * Lombok generates getters, setters, equals, hashCode and toString from all seven fields, so two
 * records are equal only when their id values also match.
 */
@Data
@TableName(value = "guild_player_pickaxe" , comment = "公会玩家稿子记录")
public class GuildPlayerPickaxe {
    /**
     * ID
     */
    @TableField(value = "id" , comment = "ID")
    private Integer id;

    /**
     * 公会id索引
     */
    @TableField(value = "guild_info_id" , comment = "公会id" , notNull = true , indexEnum = IndexEnum.INDEX)
    private Integer guildInfoId;

    /**
     * 玩家名称
     */
    @TableField(value = "player_name" , comment = "玩家名称" , notNull = true)
    private String playerName;

    /**
     * 玩家uuid
     */
    @TableField(value = "player_uuid" , comment = "玩家uuid" , notNull = true)
    private String playerUuid;

    /**
     * 挖掘时间
     */
    @TableField(value = "pickaxe_time" , comment = "神石挖掘时间" , notNull = true)
    private Date pickaxeTime;

    /**
     * 稿子类型
     */
    @TableField(value = "type" , comment = "稿子类型" , notNull = true)
    private String type;

    /**
     * 本次挖掘奖励
     */
    @TableField(value = "rewards" , comment = "本次挖掘奖励" , notNull = true)
    private Integer rewards;
}
