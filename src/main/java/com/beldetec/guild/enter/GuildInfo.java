/*
 * Row of guild_info, the main guild record: name and creator, join mode, level, logo, member
 * counts, funds, total and monthly prosperity, PvP state, sacred stone level, spawn point, title,
 * world and ore. Only guild_name is declared notNull, so every other column can come back null,
 * and callers unboxing these wrapper types must allow for that.
 */
package com.beldetec.guild.enter;

import com.beldetec.guild.lib.annotation.TableField;
import com.beldetec.guild.lib.annotation.TableName;
import lombok.Data;

import java.util.Date;

/**
 * 公会
 */
@Data
@TableName(value = "guild_info", comment = "公会")
public class GuildInfo {

    @TableField(value = "id", comment = "ID")
    private Integer id;
    @TableField(value = "guild_name", comment = "公会名称", notNull = true)
    private String guildName;
    @TableField(value = "creator", comment = "创建人")
    private String creator;
    @TableField(value = "create_time", comment = "创建时间")
    private Date createTime;
    @TableField(value = "description", comment = "公会介绍")
    private String description;
    @TableField(value = "join_mode", comment = "加入方式")
    private Boolean joinMode;
    @TableField(value = "level", comment = "等级")
    private Integer level;
    @TableField(value = "logo_id", comment = "logoId")
    private Integer logoId;
    /**
     * Sized 10000 like the item columns, so the logo can be kept as long text beside its numeric
     * logoId.
     */
    @TableField(value = "logo_name", comment = "logo", length = 10000)
    private String logoName;
    @TableField(value = "member_count", comment = "成员数")
    private Integer memberCount;
    @TableField(value = "member_max_count", comment = "最大成员数")
    private Integer memberMaxCount;
    @TableField(value = "money", comment = "公会资金")
    private Integer money;
    @TableField(value = "prosperity_degree", comment = "繁荣度")
    private Integer prosperityDegree;
    /**
     * Kept apart from prosperityDegree; this monthly figure is what
     * GuildClearMonthProsperityDegreeEvent carries.
     */
    @TableField(value = "month_prosperity_degree", comment = "月繁荣度")
    private Integer monthProsperityDegree;
    @TableField(value = "pvp_status", comment = "pvp状态")
    private Boolean pvpStatus;
    @TableField(value = "sacred_stone_level", comment = "圣石等级")
    private Integer sacredStoneLevel;
    @TableField(value = "spawn_location", comment = "公会传送点")
    private String spawnLocation;
    /**
     * A Long, unlike the Integer ids elsewhere in this row.
     */
    @TableField(value = "title_id", comment = "称号id")
    private Long titleId;
    @TableField(value = "world_name", comment = "公会世界")
    private String worldName;
    @TableField(value = "ore", comment = "矿石")
    private Integer ore;
}
