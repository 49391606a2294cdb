/*
 * Row of guild_task, one task given to a guild for a date range, with flags for whether its
 * demands are met and whether its reward has been given, plus its list of demands.
 */
package com.beldetec.guild.enter;

import com.beldetec.guild.lib.annotation.TableField;
import com.beldetec.guild.lib.annotation.TableName;
import com.beldetec.guild.lib.db.enums.IndexEnum;
import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * 公会任务
 */
@Data
@TableName(value = "guild_task", comment = "公会任务")
public class GuildTask {

    @TableField(value = "id", comment = "ID")
    private Integer id;
    @TableField(value = "guild_info_id", comment = "公会id", notNull = true, indexEnum = IndexEnum.INDEX)
    private Integer guildInfoId;
    @TableField(value = "task_id", comment = "任务id")
    private Integer taskId;
    @TableField(value = "task_name", comment = "任务名称")
    private String taskName;
    @TableField(value = "start_date", comment = "开始日期")
    private Date startDate;
    @TableField(value = "end_date", comment = "结束日期")
    private Date endDate;
    /**
     * Tracks the reward apart from demandSuccess, so a task can be met but not yet rewarded.
     */
    @TableField(value = "status", comment = "奖励是否发放")
    private Boolean status;
    @TableField(value = "demand_success", comment = "要求是否完成")
    private Boolean demandSuccess;
    /**
     * 任务要求，不是列
     */
    private List<GuildTaskDemand> guildTaskDemandList;
}
