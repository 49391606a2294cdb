package com.beldetec.guild.enter;

import com.beldetec.guild.lib.annotation.TableField;
import com.beldetec.guild.lib.annotation.TableName;
import com.beldetec.guild.lib.db.enums.IndexEnum;
import lombok.Data;

import java.io.Serializable;

/**
 * guild属性
 */
@TableName(value = "guild_buff", comment = "公会属性")
@Data
public class GuildBuff implements Serializable {

    /**
     * id
     */
    @TableField(value = "id", comment = "ID")
    private Integer id;

    /**
     * 公会id
     */
    @TableField(value = "guild_info_id", comment = "公会id", notNull = true, indexEnum = IndexEnum.INDEX)
    private Integer guildInfoId;

    /**
     * buff类型
     */
    @TableField(value = "buff_type", comment = "buff类型", notNull = true)
    private String buffType;

    /**
     * 属性等级
     */
    @TableField(value = "level", comment = "属性等级")
    private Integer level;
}
