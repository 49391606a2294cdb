/*
 * Guards teleports in two ways. The first handler stops any player who is neither op nor a member
 * of the owning guild from teleporting into a guild world, which is found by name through the
 * guild info service. The second handler runs the season check and then the match check for any
 * cause other than PLUGIN. Each check cancels the teleport of a player listed in that contest's
 * running guild-player map. Both handlers run at MONITOR priority and do not depend on each other.
 */
package com.beldetec.guild.listener;

import com.beldetec.guild.constants.MatchConstants;
import com.beldetec.guild.constants.SeasonConstants;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.lib.annotation.HandyListener;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerService;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * 玩家传送事件
 */
@HandyListener
public class PlayerTeleportEventListener implements Listener {

    /**
     * 玩家传送事件
     *
     * @param event PlayerTeleportEvent
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerTeleportEvent(PlayerTeleportEvent event) {
        if (event.getTo() == null) {
            return;
        }
        World world = event.getTo().getWorld();
        if (world == null) {
            return;
        }
        String worldName = world.getName();
        // This is a substring test, so a name such as world_guild_3 passes. Whether the world
        // really belongs to a guild is decided by the lookup below, and a world with no guild row
        // is left open.
        if (!worldName.contains("world_guild")) {
            return;
        }
        GuildInfo guildInfo = GuildInfoService.getInstance().findByWorldName(worldName);
        if (guildInfo == null) {
            return;
        }
        Player player = event.getPlayer();
        // op权限不受限制
        if (player.isOp()) {
            return;
        }
        // 是否是此公会成员
        boolean isOwn = true;
        GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
        // Ids are compared with equals, so members of another guild are blocked as well as players
        // with no guild record.
        if (guildPlayer == null || !guildPlayer.getGuildInfoId().equals(guildInfo.getId())) {
            isOwn = false;
        }
        if (!isOwn) {
            event.setCancelled(true);
            player.sendMessage(BaseUtil.getLangMsg("noJoinGuildWorld"));
        }
    }

    /**
     * 玩家传送事件
     *
     * @param event PlayerTeleportEvent
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPvpPlayerTeleportEvent(PlayerTeleportEvent event) {
        // 插件自身的传送(重进观战点, 结束送回)不拦截
        if (PlayerTeleportEvent.TeleportCause.PLUGIN.equals(event.getCause())) {
            // Every PLUGIN-cause teleport passes, whichever plugin issued it, so players can still
            // be moved while a match or season fight runs.
            return;
        }
        // 赛季战期间禁止传送
        season(event);
        // 全服战期间禁止传送
        match(event);
    }

    /**
     * Any other teleport of a player in the running match map is cancelled. Season
     * and match checks only ever cancel, so their order does not change the result.
     */
    private void match(PlayerTeleportEvent event) {
        if (MatchConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.isEmpty()) {
            return;
        }
        if (MatchConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.get(event.getPlayer().getUniqueId()) == null) {
            return;
        }
        event.setCancelled(true);
    }

    /**
     * Any other teleport of a player in the running season map is cancelled.
     */
    private void season(PlayerTeleportEvent event) {
        if (SeasonConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.isEmpty()) {
            return;
        }
        if (SeasonConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.get(event.getPlayer().getUniqueId()) == null) {
            return;
        }
        event.setCancelled(true);
    }

}
