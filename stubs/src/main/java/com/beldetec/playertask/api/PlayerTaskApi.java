// Stand-in for PlayerTask's API (written from PlayerGuild's calls): looks tasks up in the enabled PlayerTask stand-in.
package com.beldetec.playertask.api;

import com.beldetec.playertask.PlayerTask;
import com.beldetec.playertask.entity.TaskList;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public final class PlayerTaskApi {
    private static final PlayerTaskApi INSTANCE = new PlayerTaskApi();

    private PlayerTaskApi() {
    }

    public static PlayerTaskApi getInstance() {
        return INSTANCE;
    }

    /** The task with its demands; null when unknown. */
    public TaskList findDetailByTaskId(Integer taskId) {
        Plugin plugin = Bukkit.getPluginManager().getPlugin("PlayerTask");
        return plugin instanceof PlayerTask ? ((PlayerTask) plugin).getTask(taskId) : null;
    }
}
