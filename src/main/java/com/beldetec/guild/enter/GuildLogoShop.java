/*
 * Row of guild_logo_shop: a logo item offered for sale, with the guild level it needs and its
 * price.
 */
package com.beldetec.guild.enter;

import com.beldetec.guild.lib.annotation.TableField;
import com.beldetec.guild.lib.annotation.TableName;
import lombok.Data;

/**
 * 公会logo商店
 */
@Data
@TableName(value = "guild_logo_shop", comment = "公会logo商店")
public class GuildLogoShop {

    @TableField(value = "id", comment = "ID")
    private Integer id;
    @TableField(value = "item_stack", comment = "logo", length = 10000, notNull = true)
    private String itemStack;
    @TableField(value = "level", comment = "需要等级")
    private Integer level;
    @TableField(value = "price", comment = "价格")
    private Integer price;
    /**
     * An Integer flag rather than a Boolean, so readers compare its value instead of unboxing to
     * true or false.
     */
    @TableField(value = "default_logo_flag", comment = "是否默认logo")
    private Integer defaultLogoFlag;
}
