/*
 * Sub-command handler found by InitApi.initCommand; an empty permission skips the check, and
 * isAsync true schedules onCommand asynchronously.
 */
package com.beldetec.guild.lib.command;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * 子命令：/plg command() ...，args[0] 为子命令本身
 */
public interface IHandyCommandEvent {

    String command();

    String permission();

    /**
     * 是否异步执行
     */
    default boolean isAsync() {
        return false;
    }

    void onCommand(CommandSender sender, Command cmd, String label, String[] args);
}
