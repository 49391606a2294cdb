/*
 * Thin wrappers over the Bukkit scheduler, all owned by BaseConstants.PLUGIN: run on the main
 * thread, asynchronously, or asynchronously after a delay measured in server ticks.
 */
package com.beldetec.guild.lib.expand.adapter;

import com.beldetec.guild.lib.constants.BaseConstants;
import org.bukkit.Bukkit;

/**
 * 调度
 */
public class HandySchedulerUtil {

    public static void runTask(Runnable task) {
        Bukkit.getScheduler().runTask(BaseConstants.PLUGIN, task);
    }

    public static void runTaskAsynchronously(Runnable task) {
        Bukkit.getScheduler().runTaskAsynchronously(BaseConstants.PLUGIN, task);
    }

    public static void runTaskLaterAsynchronously(Runnable task, long delay) {
        Bukkit.getScheduler().runTaskLaterAsynchronously(BaseConstants.PLUGIN, task, delay);
    }
}
