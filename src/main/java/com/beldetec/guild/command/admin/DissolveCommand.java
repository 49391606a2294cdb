/*
 * Registers the admin command that dissolves a guild by name. It looks the guild up on the calling
 * thread and fires a GuildDissolutionEvent for listeners to act on. The sender is either the
 * acting player or null when the command comes from the console.
 */
package com.beldetec.guild.command.admin;

import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.event.GuildDissolutionEvent;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildInfoService;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DissolveCommand implements IHandyCommandEvent {

    @Override
    public String command() {
        return "dissolve";
    }

    @Override
    public String permission() {
        return "playerGuild.dissolve";
    }

    @Override
    public void onCommand(CommandSender sender, Command command, String label, String[] args) {
        AssertUtil.notTrue(args.length < 2, sender, BaseUtil.getLangMsg("paramFailureMsg"));
        String guildName = args[1];
        // This lookup runs synchronously on the calling thread, unlike the other admin commands,
        // which move their database work into an asynchronous task.
        GuildInfo guildInfo = GuildInfoService.getInstance().findByGuildName(guildName);
        if (guildInfo == null) {
            sender.sendMessage(BaseUtil.getLangMsg("noGuildMsg"));
            return;
        }
        Player player = null;
        if (sender instanceof Player) {
            player = (Player) sender;
        }
        // Bukkit's callEvent runs the listeners before it returns. The success message after it is
        // sent whatever those listeners do, and the command itself removes nothing.
        Bukkit.getServer().getPluginManager().callEvent(new GuildDissolutionEvent(player, guildInfo.getId()));
        sender.sendMessage(BaseUtil.getLangMsg("succeedMsg"));
    }
}
