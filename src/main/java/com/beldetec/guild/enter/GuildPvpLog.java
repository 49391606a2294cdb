/*
 * Row of guild_pvp_log recording one guild's outcome in a guild fight: guild id and name, type,
 * result, season, rank and start and end time.
 */
package com.beldetec.guild.enter;

import com.beldetec.guild.lib.annotation.TableField;
import com.beldetec.guild.lib.annotation.TableName;
import com.beldetec.guild.lib.db.enums.IndexEnum;
import lombok.Data;

import java.util.Date;

/**
 * 公会战pvp记录
 */
@Data
@TableName(value = "guild_pvp_log", comment = "公会战pvp记录")
public class GuildPvpLog {

    @TableField(value = "id", comment = "ID")
    private Integer id;
    @TableField(value = "guild_info_id", comment = "公会id", notNull = true, indexEnum = IndexEnum.INDEX)
    private Integer guildInfoId;
    /**
     * The guild name is stored beside the indexed id, so a log row can be shown without reading
     * guild_info.
     */
    @TableField(value = "guild_info_name", comment = "公会名称")
    private String guildInfoName;
    @TableField(value = "type", comment = "类型")
    private String type;
    /**
     * A Boolean win or loss; season and rank sit in their own columns, and season fights report a
     * rank through GuildSeasonPvpEndEvent.
     */
    @TableField(value = "result", comment = "结果")
    private Boolean result;
    @TableField(value = "season", comment = "赛季")
    private Integer season;
    @TableField(value = "rank", comment = "排名")
    private Integer rank;
    @TableField(value = "start_time", comment = "开始时间")
    private Date startTime;
    @TableField(value = "end_time", comment = "结束时间")
    private Date endTime;
}
