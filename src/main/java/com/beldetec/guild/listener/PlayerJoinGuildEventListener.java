/*
 * Registers a player in the chat channel of the guild they just joined, through PlayerChatUtil,
 * but only while that player is online. The UUID lookup returns an empty Optional for an offline
 * player, and then nothing is done; PlayerJoinEventListener registers that player when they next
 * join.
 */
package com.beldetec.guild.listener;

import com.beldetec.guild.event.PlayerJoinGuildEvent;
import com.beldetec.guild.hook.PlayerChatUtil;
import com.beldetec.guild.lib.annotation.HandyListener;
import com.beldetec.guild.lib.util.BaseUtil;

import java.util.Optional;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * 玩家加入公会
 */
@HandyListener
public class PlayerJoinGuildEventListener implements Listener {

    /**
     * 玩家加入公会事件
     * @param event
     */
    @EventHandler
    public void onEvent(PlayerJoinGuildEvent event) {
        Optional<Player> onlinePlayerOpt = BaseUtil.getOnlinePlayer(event.getPlayerUuid());
        onlinePlayerOpt.ifPresent(player -> PlayerChatUtil.regPlayerChannel(player, event.getGuildInfoId()));
    }
}
