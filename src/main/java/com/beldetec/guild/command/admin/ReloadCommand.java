/*
 * Admin subcommand "reload", gated by the playerGuild.reload permission: it re-runs
 * ConfigUtil.init on the calling thread and then sends the sender the succeedMsg language text,
 * with no argument checks.
 */
package com.beldetec.guild.command.admin;

import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.util.ConfigUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * @Description : 重载配置
 */
public class ReloadCommand implements IHandyCommandEvent {
    @Override
    public String command() {
        return "reload";
    }

    @Override
    public String permission() {
        return "playerGuild.reload";
    }

    @Override
    public void onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Runs synchronously, so the success message below is only sent once init has returned
        // without throwing.
        ConfigUtil.init();
        MessageApi.sendMessage(sender, BaseUtil.getLangMsg("succeedMsg"));
    }
}
