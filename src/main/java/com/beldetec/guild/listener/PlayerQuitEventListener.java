package com.beldetec.guild.listener;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.constants.MatchConstants;
import com.beldetec.guild.lib.annotation.HandyListener;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.GuildUtil;

import java.util.Date;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * 玩家退出游戏
 */
@HandyListener
public class PlayerQuitEventListener implements Listener {

    /**
     * 玩家踢出
     *
     * @param event PlayerKickEvent
     */
    @EventHandler(ignoreCancelled = true)
    public void onKick(PlayerKickEvent event) {
        // Kick and quit both call removeCache, so it may run twice for one player; the map
        // removals do nothing the second time. A kick another plug-in cancelled is ignored.
        removeCache(event.getPlayer());
    }

    /**
     * 玩家退出
     *
     * @param event PlayerQuitEvent
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        removeCache(event.getPlayer());
    }

    /**
     * 移除缓存
     *
     * @param player 玩家
     */
    private void removeCache(Player player) {
        GuildConstants.SPAWN_WAIT_TIME.remove(player.getUniqueId());
        GuildConstants.SPAWN_TP_WAIT_TIME.remove(player.getUniqueId());
        MatchConstants.GUILD_PVP_PREPARATION_LOCATION_MAP.remove(player.getUniqueId());
        GuildConstants.CREATE_GUILD_INFO_MAP.remove(player.getUniqueId());
        GuildConstants.PLAYER_GUILD_MAP.remove(player.getUniqueId());
        // This map is keyed by player name, not by UUID.
        GuildConstants.INVITATION_PLAYER_MAP.remove(player.getName());
        GuildConstants.PLAYER_API_PVP_MAP.remove(player.getUniqueId());
        // 全服积分赛死者
        GuildUtil.guildPvpDeath(player);
        // 赛季战死者
        GuildUtil.guildSeasonPvpDeath(player);
        // 记录最后下线时间
        new BukkitRunnable() {
            @Override
            public void run() {
                // The database write runs off the main thread; only the captured player's name is
                // read there.
                GuildPlayerService.getInstance().updateLastQuitTimeByPlayerName(player.getName(), new Date());
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }

}
