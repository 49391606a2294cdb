/*
 * Describes one logo held by a guild, mapped to table guild_logo. Lombok generates the getters,
 * setters, equals/hashCode and toString, and Serializable lets instances be serialized.
 */
package com.beldetec.guild.enter;

import com.beldetec.guild.lib.annotation.TableField;
import com.beldetec.guild.lib.annotation.TableName;
import com.beldetec.guild.lib.db.enums.IndexEnum;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

/**
 * 公会拥有logo实体类
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@TableName(value = "guild_logo", comment = "公会拥有logo")
public class GuildLogo implements Serializable {
    @TableField(value = "id", comment = "ID")
    private Integer id;
    /**
     * Required and indexed column that links each logo row to its guild.
     */
    @TableField(value = "guild_info_id", comment = "公会id", notNull = true, indexEnum = IndexEnum.INDEX)
    private Integer guildInfoId;
    @TableField(value = "logo_id", comment = "logoId")
    private Integer logoId;
    /**
     * Its declared length of 10000 makes this the widest text column in these tables.
     */
    @TableField(value = "logo_name", comment = "logo", length = 10000, notNull = true)
    private String logoName;
    /**
     * A Boolean wrapper, so it can hold null as well as true or false.
     */
    @TableField(value = "use_flag", comment = "是否使用")
    private Boolean useFlag;
}
