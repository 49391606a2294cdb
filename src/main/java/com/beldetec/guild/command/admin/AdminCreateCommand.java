/*
 * Handles the admin command that creates a guild by name, owned either by a named online player or
 * by the sender. It checks the argument count and resolves the owning player. It rejects a name
 * that GuildInfoService already finds, and otherwise passes the player and name to
 * GuildUtil.callGuildCreateEvent.
 */
package com.beldetec.guild.command.admin;

import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.guild.util.GuildUtil;

import java.util.Optional;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * 管理员创建
 */
public class AdminCreateCommand implements IHandyCommandEvent {

    @Override
    public String command() {
        return "adminCreate";
    }

    @Override
    public String permission() {
        return "playerGuild.adminCreate";
    }

    @Override
    public void onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // args[1] is read as the guild name, so at least two arguments must be present before it
        // is read.
        AssertUtil.notTrue(args.length < 2, sender, BaseUtil.getMsgNotColor("paramFailureMsg"));

        String guildName = args[1];
        Player player;
        // With a third argument the guild goes to that named player, who must be online; with
        // exactly two, the sender must itself be a player.
        if (args.length > 2) {
            Optional<Player> onlinePlayer = BaseUtil.getOnlinePlayer(args[2]);
            // The failure text is built before the check, with its player placeholder replaced by
            // the name that was typed.
            String onlinePlayerMsg = StrUtil.replace(BaseUtil.getMsgNotColor("onlinePlayerMsg"), "player", args[2]);
            AssertUtil.notTrue(!onlinePlayer.isPresent(), sender, onlinePlayerMsg);
            player = onlinePlayer.get();
        } else {
            player = AssertUtil.notPlayer(sender, BaseUtil.getMsgNotColor("noPlayerFailureMsg"));
        }

        // A null lookup result becomes an empty Optional; a found guild means the name is taken,
        // so the duplicate message is sent and nothing is created.
        Optional<GuildInfo> guildInfoOptional = Optional.ofNullable(GuildInfoService.getInstance().findByGuildName(guildName));
        if (guildInfoOptional.isPresent()) {
            MessageApi.sendMessage(sender, ConfigUtil.CREATE_CONFIG.getString("duplicateName"));
            return;
        }
        GuildUtil.callGuildCreateEvent(player, guildName);
    }
}
