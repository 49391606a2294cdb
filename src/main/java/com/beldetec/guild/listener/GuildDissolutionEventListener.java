/*
 * Tears down a dissolved guild. For each stored member it drops the cached membership, removes
 * buffs, sends the dissolution message, resets chat for online players and collects the name. Only
 * then does it load the guild record, and if none is found it stops before removing the title,
 * world, guild data and chat channel.
 */
package com.beldetec.guild.listener;

import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.event.GuildDissolutionEvent;
import com.beldetec.guild.hook.PlayerChatUtil;
import com.beldetec.guild.hook.PlayerTitleUtil;
import com.beldetec.guild.hook.WorldUtil;
import com.beldetec.guild.lib.annotation.HandyListener;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.BuffManageUtil;
import com.beldetec.guild.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * 公会解散事件处理
 *
 */
@HandyListener
public class GuildDissolutionEventListener implements Listener {

    /**
     * 事件监听
     *
     * @param event event
     */
    @EventHandler
    public void onGuildDissolutionEvent(GuildDissolutionEvent event) {
        Integer guildId = event.getGuildId();
        List<GuildPlayer> guildPlayers = GuildPlayerService.getInstance().findByGuildId(guildId);
        List<String> playerNameList = new ArrayList<>();
        for (GuildPlayer guildPlayer : guildPlayers) {
            // Stored UUID strings are parsed here and again below; a malformed value throws
            // IllegalArgumentException and stops the loop.
            GuildConstants.PLAYER_GUILD_MAP.remove(UUID.fromString(guildPlayer.getPlayerUuid()));
            playerNameList.add(guildPlayer.getPlayerName());
            // 删除buff
            Optional<Player> playerOptional = BaseUtil.getOnlinePlayer(guildPlayer.getPlayerName());
            playerOptional.ifPresent(player -> BuffManageUtil.removeBuff(player));
            MessageApi.sendMessage(guildPlayer.getPlayerName(), ConfigUtil.CONFIRM_CONFIG.getString("dissolutionMsg"));
            Optional<Player> onlinePlayerOpt = BaseUtil.getOnlinePlayer(UUID.fromString(guildPlayer.getPlayerUuid()));
            if (onlinePlayerOpt.isPresent()) {
                Player onlinePlayer = onlinePlayerOpt.get();
                // The player leaves this guild's channel before being moved to the default one.
                PlayerChatUtil.unRegPlayerChannel(onlinePlayer, guildId);
                PlayerChatUtil.setPlayerChannelToDefault(onlinePlayer);
            }
        }
        // Member cleanup has already run even when the guild record is gone; the names gathered in
        // playerNameList go to removeWorld.
        Optional<GuildInfo> guildInfoOptional = Optional.ofNullable(GuildInfoService.getInstance().findById(guildId));
        if (!guildInfoOptional.isPresent()) {
            return;
        }
        GuildInfo guildInfo = guildInfoOptional.get();
        PlayerTitleUtil.getInstance().removeTitle(guildInfo.getTitleId());
        WorldUtil.getInstance().removeWorld(guildInfo.getWorldName(), playerNameList);
        // The guild record is deleted before its chat channel is unregistered.
        GuildInfoService.getInstance().delByGuildId(guildId);
        PlayerChatUtil.unRegChannel(guildId);
    }
}
