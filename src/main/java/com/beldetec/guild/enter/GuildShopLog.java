/*
 * Records a player's purchase from the guild shop, tying player, guild and shop item id to a
 * purchase count, a type tag and a time. Fields map to guild_shop_log columns through the
 * annotations, and Lombok generates accessors, equals, hashCode and toString over every field.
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
 * 类描述：公会商店玩家购买记录
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@TableName(value = "guild_shop_log", comment = "公会商店玩家购买记录")
public class GuildShopLog {

    @TableField(value = "id", comment = "ID")
    private Integer id;

    /**
     * Indexed guild id, for finding a guild's purchases.
     */
    @TableField(value = "guild_info_id", comment = "公会id", notNull = true, indexEnum = IndexEnum.INDEX)
    private Integer guildInfoId;

    /**
     * The guild name is stored beside the id; it is the only string column here with a length of
     * 255 set.
     */
    @TableField(value = "guild_info_name", comment = "公会名称", notNull = true, length = 255)
    private String guildInfoName;

    @TableField(value = "player_name", comment = "玩家名称", notNull = true)
    private String playerName;

    @TableField(value = "player_uuid", comment = "玩家uuid", notNull = true)
    private String playerUuid;

    @TableField(value = "guild_shop_id", comment = "公会商店物品id", notNull = true)
    private Integer guildShopId;

    @TableField(value = "number", comment = "购买次数", notNull = true, fieldDefault = "0")
    private Integer number;

    /**
     * The column default is the literal string "only".
     */
    @TableField(value = "type", comment = "类型", notNull = true, fieldDefault = "only")
    private String type;

    /**
     * Apart from id, buy time is the only column without notNull.
     */
    @TableField(value = "buy_time", comment = "购买时间")
    private Date buyTime;




}
