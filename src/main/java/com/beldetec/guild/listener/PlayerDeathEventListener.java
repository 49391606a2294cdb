/*
 * Passes every player who dies to GuildUtil's two PvP death handlers, first guildPvpDeath and then
 * guildSeasonPvpDeath.
 */
package com.beldetec.guild.listener;

import com.beldetec.guild.lib.annotation.HandyListener;
import com.beldetec.guild.util.GuildUtil;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * 玩家死亡
 */
@HandyListener
public class PlayerDeathEventListener implements Listener {

    /**
     * 玩家死亡
     *
     * @param event PlayerDeathEvent
     */
    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        // For this event the entity is the player who died.
        Player player = event.getEntity();
        // 全服积分赛死者
        GuildUtil.guildPvpDeath(player);
        // 赛季战死者
        GuildUtil.guildSeasonPvpDeath(player);
    }

}
