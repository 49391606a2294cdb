/*
 * Row of guild_equipment holding one guild-war equipment item per slot, with the item stored as
 * text.
 */
package com.beldetec.guild.enter;

import com.beldetec.guild.lib.annotation.TableField;
import com.beldetec.guild.lib.annotation.TableName;
import lombok.Data;

/**
 * 公会战装备
 */
@Data
@TableName(value = "guild_equipment", comment = "公会战装备")
public class GuildEquipment {

    @TableField(value = "id", comment = "ID")
    private Integer id;
    @TableField(value = "slot", comment = "装备位置")
    private String slot;
    /**
     * Length 10000 leaves room for a serialized item stack, which can be long.
     */
    @TableField(value = "item_stack", comment = "物品", length = 10000, notNull = true)
    private String itemStack;
}
