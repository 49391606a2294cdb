/*
 * Connects guild membership to the PlayerChat plugin's channels, using each guild's numeric id,
 * turned into a string, as the channel name. Each public method first checks PlayerGuild.USE_CHAT
 * and does nothing when it is false, so callers need not check whether chat integration is on.
 * Guild channels are registered all at once or one at a time, and the player methods then refer to
 * those channels by the same id string.
 */
package com.beldetec.guild.hook;

import cn.handyplus.chat.api.PlayerChatApi;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.service.GuildInfoService;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

/**
 * 整合PlayerChat工具类
 *
 */
public class PlayerChatUtil {
    /**
     * A private constructor blocks instantiation, since every member is static.
     */
    private PlayerChatUtil() {

    }

    /**
     * 注册全部公会频道
     */
    public static void regChannel() {
        if (!PlayerGuild.USE_CHAT) {
            return;
        }
        List<GuildInfo> guildInfoList = GuildInfoService.getInstance().findAll();
        // With no guilds stored, nothing is registered and the chat API is never called.
        if (CollUtil.isEmpty(guildInfoList)) {
            return;
        }
        // Ids become strings in the same way as the single-guild overload, so guild 7 is
        // registered as channel "7" either way.
        List<String> ids = guildInfoList.stream()
                .map(guildInfo -> String.valueOf(guildInfo.getId()))
                .collect(Collectors.toList());
        PlayerChatApi.getInstance().regChannel(PlayerGuild.INSTANCE, ids);
    }

    /**
     * 注册公会频道
     */
    public static void regChannel(Integer guildId) {
        if (!PlayerGuild.USE_CHAT) {
            return;
        }
        // guildId must be non-null, because toString is called on it directly.
        PlayerChatApi.getInstance().regChannel(PlayerGuild.INSTANCE, guildId.toString());
    }

    /**
     * 反注册全部公会频道
     */
    public static void unRegChannel() {
        if (!PlayerGuild.USE_CHAT) {
            return;
        }
        // Passes only the plugin instance, so no guild ids are listed here.
        PlayerChatApi.getInstance().unRegChannel(PlayerGuild.INSTANCE);
    }

    /**
     * 反注册公会频道
     */
    public static void unRegChannel(Integer guildId) {
        if (!PlayerGuild.USE_CHAT) {
            return;
        }
        PlayerChatApi.getInstance().unRegChannel(PlayerGuild.INSTANCE, guildId.toString());
    }

    /**
     * 注册玩家频道
     *
     * @param player      玩家
     * @param guildInfoId 频道id
     */
    public static void regPlayerChannel(Player player, Integer guildInfoId) {
        // A null player is skipped silently, while setPlayerChannel dereferences the player
        // without a check.
        if (PlayerGuild.USE_CHAT && player != null) {
            PlayerChatApi.getInstance().regPlayerChannel(PlayerGuild.INSTANCE, guildInfoId.toString(), player);
        }
    }

    /**
     * 反注册玩家频道
     *
     * @param player      玩家
     * @param guildInfoId 频道id
     */
    public static void unRegPlayerChannel(Player player, Integer guildInfoId) {
        if (PlayerGuild.USE_CHAT && player != null) {
            PlayerChatApi.getInstance().unRegPlayerChannel(PlayerGuild.INSTANCE, guildInfoId.toString(), player);
        }
    }

    /**
     * 设置玩家频道
     *
     * @param player 玩家
     */
    public static void setPlayerChannel(Player player) {
        if (!PlayerGuild.USE_CHAT) {
            return;
        }
        // Membership comes from the in-memory map keyed by the player's UUID.
        GuildPlayer guildPlayer = GuildConstants.PLAYER_GUILD_MAP.get(player.getUniqueId());
        // A player with no guild gets the noGuildMsg message, and their current channel is left
        // unchanged.
        if (guildPlayer == null) {
            MessageApi.sendMessage(player, BaseUtil.getMsgNotColor("noGuildMsg"));
            return;
        }
        // Makes the guild's channel the player's active channel by the same id string used at
        // registration.
        PlayerChatApi.getInstance().setPlayerChannel(PlayerGuild.INSTANCE, guildPlayer.getGuildInfoId().toString(), player);
        MessageApi.sendMessage(player, BaseUtil.getMsgNotColor("joinChannel"));
    }

    /**
     * 加入全局频道
     *
     * @param player 玩家
     */
    public static void setPlayerChannelToDefault(Player player) {
        // Sends the player back to the global channel instead of a guild channel.
        if (PlayerGuild.USE_CHAT && player != null) {
            PlayerChatApi.getInstance().setPlayerChannelToDefault(player);
        }
    }
}
