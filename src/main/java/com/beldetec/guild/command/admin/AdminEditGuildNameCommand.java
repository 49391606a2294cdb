/*
 * Handles the asynchronous admin command that renames a guild. It finds the guild by its old name
 * and refuses a new name that is already in use. It stores the new name with § turned into &, then
 * sets the guild world's alias and the titles for that guild from it. Finally it sends a
 * confirmation to the sender and replaces the members' entries already held in
 * GuildConstants.PLAYER_GUILD_MAP.
 */
package com.beldetec.guild.command.admin;

import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.hook.PlayerTitleUtil;
import com.beldetec.guild.hook.WorldUtil;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class AdminEditGuildNameCommand implements IHandyCommandEvent {
    @Override
    public String command() {
        return "adminEditGuildName";
    }

    @Override
    public String permission() {
        return "playerGuild.adminEditGuildName";
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void onCommand(CommandSender sender, Command command, String label, String[] args) {
        // args[1] is the current guild name and args[2] the new one, so at least three arguments
        // are required.
        AssertUtil.notTrue(args.length < 3, sender, BaseUtil.getMsgNotColor("paramFailureMsg"));
        String oldGuildName = args[1];
        Optional<GuildInfo> guildInfoOptional = Optional.ofNullable(GuildInfoService.getInstance().findByGuildName(oldGuildName));
        // An old name that matches no guild stops the command with the joinFailureMsg text.
        AssertUtil.notTrue(!guildInfoOptional.isPresent(), sender, BaseUtil.getMsgNotColor("joinFailureMsg"));
        GuildInfo guildInfo = guildInfoOptional.get();
        String newGuildName = args[2];
        // The duplicate check uses the new name as it is stored, with every § turned into &.
        Optional<GuildInfo> infoOptional = Optional.ofNullable(GuildInfoService.getInstance().findByGuildName(newGuildName.replace("§", "&")));
        AssertUtil.notTrue(infoOptional.isPresent(), sender, ConfigUtil.CREATE_CONFIG.getString("duplicateName"));
        // This is the same converted value the duplicate check used, so a typed "§aRed" is saved
        // and used as the world alias as "&aRed".
        String replaceGuildName = newGuildName.replace("§", "&");
        GuildInfoService.getInstance().editGuildName(guildInfo.getId(), replaceGuildName, 0);
        //重置世界名称
        WorldUtil.getInstance().setWorldAlias(guildInfo.getWorldName(), replaceGuildName);
        //重置佩戴名称
        PlayerTitleUtil.getInstance().setGuildTitle(guildInfo.getId());

        // The confirmation shows the new name as typed, keeping any §, not the stored & form; a
        // missing config key yields an empty template.
        String editNameOkButton = ConfigUtil.SETTING_CONFIG.getString("editName.okButton", "")
                .replace("${guildName}", newGuildName);
        MessageApi.sendMessage(sender, editNameOkButton);
        // Member records are read again after the rename, so cached entries are replaced with the
        // current records.
        List<GuildPlayer> guildPlayerList = GuildPlayerService.getInstance().findByGuildId(guildInfo.getId());
        for (GuildPlayer guildPlayer : guildPlayerList) {
            UUID uuid = UUID.fromString(guildPlayer.getPlayerUuid());
            // Only UUIDs already in the map are replaced, so members who are not cached are not
            // added.
            if (GuildConstants.PLAYER_GUILD_MAP.containsKey(uuid)) GuildConstants.PLAYER_GUILD_MAP.put(uuid, guildPlayer);
        }
    }

}
