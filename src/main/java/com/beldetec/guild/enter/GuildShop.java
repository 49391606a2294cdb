/*
 * Row of guild_shop, an item a guild sells in its own shop, tied to the guild by an indexed id,
 * with a level requirement, a price and a purchase limit given as a count and a type.
 */
package com.beldetec.guild.enter;

import com.beldetec.guild.lib.annotation.TableField;
import com.beldetec.guild.lib.annotation.TableName;
import com.beldetec.guild.lib.db.enums.IndexEnum;
import lombok.Data;

/**
 * 公会商店
 */
@Data
@TableName(value = "guild_shop", comment = "公会商店")
public class GuildShop {

    @TableField(value = "id", comment = "ID")
    private Integer id;
    @TableField(value = "guild_info_id", comment = "公会id", notNull = true, indexEnum = IndexEnum.INDEX)
    private Integer guildInfoId;
    /**
     * Player name and uuid are optional here, unlike the player-keyed tables that mark them
     * notNull.
     */
    @TableField(value = "player_name", comment = "玩家名称")
    private String playerName;
    @TableField(value = "player_uuid", comment = "玩家uuid")
    private String playerUuid;
    @TableField(value = "item_stack", comment = "物品", length = 10000, notNull = true)
    private String itemStack;
    @TableField(value = "level", comment = "需要等级")
    private Integer level;
    /**
     * number is the purchase-limit count, while type names the kind of limit as text.
     */
    @TableField(value = "number", comment = "限购次数")
    private Integer number;
    @TableField(value = "price", comment = "价格")
    private Integer price;
    @TableField(value = "type", comment = "限购类型")
    private String type;
}
