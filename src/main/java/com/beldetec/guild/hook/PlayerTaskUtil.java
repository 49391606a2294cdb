/*
 * Seeds a guild's weekly tasks from the PlayerTask plugin. createTask reads the task ids listed in
 * the task config and looks each one up through PlayerTaskApi. For each task it stores a GuildTask
 * and then one GuildTaskDemand per demand, all dated from DateUtil.getMonday to getSunday. The id
 * returned when the GuildTask is saved links its demand rows back to it, so each task must be
 * added before its demands. One shared instance is handed out through a holder class.
 */
package com.beldetec.guild.hook;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.enter.GuildTask;
import com.beldetec.guild.enter.GuildTaskDemand;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.core.DateUtil;
import com.beldetec.guild.service.GuildTaskDemandService;
import com.beldetec.guild.service.GuildTaskService;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.playertask.api.PlayerTaskApi;
import com.beldetec.playertask.entity.TaskDemand;
import com.beldetec.playertask.entity.TaskList;

import java.util.List;

/**
 * PlayerTask
 */
public class PlayerTaskUtil {

    private PlayerTaskUtil() {

    }

    // 静态内部类单例模式
    private static class SingletonHolder {
        private static final PlayerTaskUtil INSTANCE = new PlayerTaskUtil();
    }

    public static PlayerTaskUtil getInstance() {
        return PlayerTaskUtil.SingletonHolder.INSTANCE;
    }


    public void createTask(Integer guildId) {
        // Does nothing unless the PlayerTask hook is active and the config's enable flag is not
        // false. A missing enable flag counts as enabled.
        if (!PlayerGuild.USE_TASK || !ConfigUtil.TASK_CONFIG.getBoolean("enable", true)) {
            return;
        }
        List<Integer> taskIdList = ConfigUtil.TASK_CONFIG.getIntegerList("taskId");
        if (CollUtil.isEmpty(taskIdList)) {
            return;
        }
        for (Integer taskId : taskIdList) {
            // An id of 0 in the list is skipped, and no lookup is made for it.
            if (taskId == 0) {
                continue;
            }
            TaskList taskList = PlayerTaskApi.getInstance().findDetailByTaskId(taskId);
            // Tasks the plugin no longer returns, or that have no demands, are skipped, so no
            // GuildTask row is stored without demand rows.
            if (taskList == null || CollUtil.isEmpty(taskList.getTaskDemands())) {
                continue;
            }
            GuildTask guildTask = new GuildTask();
            guildTask.setGuildInfoId(guildId);
            guildTask.setTaskId(taskId);
            guildTask.setTaskName(taskList.getTaskName());
            guildTask.setStatus(false);
            guildTask.setDemandSuccess(false);
            guildTask.setStartDate(DateUtil.getMonday());
            guildTask.setEndDate(DateUtil.getSunday());
            // Each demand row below is stamped with this generated id.
            int guildTaskId = GuildTaskService.getInstance().add(guildTask);

            for (TaskDemand taskDemand : taskList.getTaskDemands()) {
                GuildTaskDemand guildTaskDemand = new GuildTaskDemand();
                guildTaskDemand.setGuildInfoId(guildId);
                guildTaskDemand.setTaskId(taskId);
                guildTaskDemand.setGuildTaskId(guildTaskId);
                guildTaskDemand.setType(taskDemand.getType());
                // Progress starts at 0 toward the copied target. For example, a demand with amount
                // 64 begins as 0 of 64.
                guildTaskDemand.setCompletionAmount(0);
                guildTaskDemand.setAmount(taskDemand.getAmount());
                guildTaskDemand.setItemStack(taskDemand.getItemStack());
                guildTaskDemand.setStartDate(DateUtil.getMonday());
                guildTaskDemand.setEndDate(DateUtil.getSunday());
                GuildTaskDemandService.getInstance().add(guildTaskDemand);
            }


        }
    }
}
