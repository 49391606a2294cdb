/*
 * Blocks chat commands from non-op players who are in a running guild weekly match or season PvP
 * fight. The handler runs at LOW priority and checks the disabledCommand switch first. It then
 * strips slashes and tests the command against the whiteCommand list. Only a command that passes
 * all of these reaches match and season, and each of those cancels the event with the
 * disabledCommandMsg text when the player's UUID is registered in its own pair of shared start
 * maps.
 */
package com.beldetec.guild.listener;

import com.beldetec.guild.constants.MatchConstants;
import com.beldetec.guild.constants.SeasonConstants;
import com.beldetec.guild.lib.annotation.HandyListener;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.util.ConfigUtil;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * 玩家命令短语触发执行事件监听
 **/
@HandyListener
public class PlayerCommandPreprocessEventListener implements Listener {

    /**
     * 玩家命令短语触发执行事件监听
     *
     * @param event
     * @return void
     **/
    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {

        // The key defaults to true, so blocking stays on when the config does not set it.
        if (!ConfigUtil.KIT_PVP_CONFIG.getBoolean("disabledCommand", true)) {
            return;
        }

        Player player = event.getPlayer();

        // Operators bypass every check below.
        if (player.isOp()) {
            return;
        }

        String message = event.getMessage();
        // Every slash is removed, not only the leading one, so whitelist entries must be written
        // without slashes: "/spawn home" becomes "spawn home".
        message = message.replace("/", "");

        if (message.isEmpty()) {
            return;
        }

        String[] messageList = message.split(" ");
        // The first space-separated word is the command name, for example "spawn" from "spawn
        // home".
        String command = messageList[0];

        List<String> whiteCommandList = ConfigUtil.KIT_PVP_CONFIG.getStringList("whiteCommand");
        if (CollUtil.isNotEmpty(whiteCommandList)) {
            for (String whiteCommand : whiteCommandList) {
                if (StrUtil.isEmpty(whiteCommand)) {
                    continue;
                }
                // An entry matches either the whole command line or just its first word, ignoring
                // case, so "spawn" allows "/spawn home" while an entry of "spawn home" allows only
                // that exact line.
                if (message.equalsIgnoreCase(whiteCommand)) {
                    return;
                }

                if (command.equalsIgnoreCase(whiteCommand)) {
                    return;
                }
            }
        }

        match(event);
        season(event);
    }

    private void match(PlayerCommandPreprocessEvent event) {
        // If either start map is empty, the command goes through without a player lookup.
        if (MatchConstants.GUILD_PVP_START_PLAYER_MAP.isEmpty() || MatchConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.isEmpty()) {
            return;
        }

        if (MatchConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.get(event.getPlayer().getUniqueId()) == null) {
            return;
        }

        // Cancelling here stops the command from running, and the player gets the configured
        // refusal text.
        event.setCancelled(true);
        MessageApi.sendMessage(event.getPlayer(), ConfigUtil.KIT_PVP_CONFIG.getString("disabledCommandMsg"));
    }

    private void season(PlayerCommandPreprocessEvent event) {
        // Same test as match, but against the season PvP start maps.
        if (SeasonConstants.GUILD_PVP_START_PLAYER_MAP.isEmpty() || SeasonConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.isEmpty()) {
            return;
        }

        if (SeasonConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.get(event.getPlayer().getUniqueId()) == null) {
            return;
        }

        event.setCancelled(true);
        MessageApi.sendMessage(event.getPlayer(), ConfigUtil.KIT_PVP_CONFIG.getString("disabledCommandMsg"));
    }
}
