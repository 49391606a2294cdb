/*
 * Moves players taking part in a running guild match or season fight to a spectator location when
 * they respawn. Each MONITOR handler stops unless its player maps are non-empty and the player's
 * UUID maps to a guild id. It then overrides the respawn location and sends the lookLocation text
 * from the PVP location config.
 */
package com.beldetec.guild.listener;

import com.beldetec.guild.constants.MatchConstants;
import com.beldetec.guild.constants.SeasonConstants;
import com.beldetec.guild.lib.annotation.HandyListener;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.util.ConfigUtil;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;

/**
 * 全服积分赛及赛季战玩家重生
 */
@HandyListener
public class PlayerRespawnEventListener implements Listener {

    /**
     * 位置
     *
     * @param event PlayerRespawnEvent
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        // Only the guild-player map is read for this player; the other map just has to be
        // non-empty.
        if (MatchConstants.GUILD_PVP_START_PLAYER_MAP.isEmpty() || MatchConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.isEmpty()) {
            return;
        }
        Player player = event.getPlayer();
        Integer guildId = MatchConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.get(player.getUniqueId());
        if (guildId == null) {
            return;
        }
        // Match spectator points are kept per guild id; when a guild has no entry, the normal
        // respawn location stays unchanged.
        Location location = MatchConstants.LOOK_LOCATION.get(guildId);
        if (location == null) {
            return;
        }
        event.setRespawnLocation(location);
        MessageApi.sendMessage(player, ConfigUtil.PVP_LOCATION_CONFIG.getString("lookLocation"));
    }

    /**
     * 位置
     *
     * @param event PlayerRespawnEvent
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onSeasonPlayerRespawn(PlayerRespawnEvent event) {
        if (SeasonConstants.GUILD_PVP_START_PLAYER_MAP.isEmpty() || SeasonConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.isEmpty()) {
            return;
        }
        Player player = event.getPlayer();
        Integer guildId = SeasonConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.get(player.getUniqueId());
        if (guildId == null) {
            return;
        }
        // The season uses one location for every guild, so the guild id above serves only as a
        // membership check.
        Location location = SeasonConstants.LOOK_LOCATION;
        if (location == null) {
            return;
        }
        event.setRespawnLocation(location);
        MessageApi.sendMessage(player, ConfigUtil.PVP_LOCATION_CONFIG.getString("lookLocation"));
    }

}
