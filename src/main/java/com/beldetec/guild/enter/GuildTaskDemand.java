/*
 * Row of guild_task_demand, one requirement of a guild task: a type, optional item content as
 * text, a target amount and the amount completed so far, with its own date range.
 */
package com.beldetec.guild.enter;

import com.beldetec.guild.lib.annotation.TableField;
import com.beldetec.guild.lib.annotation.TableName;
import com.beldetec.guild.lib.db.enums.IndexEnum;
import lombok.Data;

import java.util.Date;

/**
 * 公会任务要求
 */
@Data
@TableName(value = "guild_task_demand", comment = "公会任务要求")
public class GuildTaskDemand {

    @TableField(value = "id", comment = "ID")
    private Integer id;
    @TableField(value = "guild_info_id", comment = "公会id", notNull = true, indexEnum = IndexEnum.INDEX)
    private Integer guildInfoId;
    /**
     * Links to the GuildTask row, while guildInfoId above repeats the guild and carries the index,
     * so demands can be found by guild directly.
     */
    @TableField(value = "guild_task_id", comment = "公会任务id", notNull = true)
    private Integer guildTaskId;
    @TableField(value = "task_id", comment = "任务id")
    private Integer taskId;
    @TableField(value = "type", comment = "类型")
    private String type;
    @TableField(value = "item_stack", comment = "内容", length = 10000)
    private String itemStack;
    @TableField(value = "amount", comment = "数量")
    private Integer amount;
    /**
     * Progress is completionAmount out of amount, for example 12 of 64.
     */
    @TableField(value = "completion_amount", comment = "完成数量")
    private Integer completionAmount;
    @TableField(value = "start_date", comment = "开始日期")
    private Date startDate;
    @TableField(value = "end_date", comment = "结束日期")
    private Date endDate;
}
