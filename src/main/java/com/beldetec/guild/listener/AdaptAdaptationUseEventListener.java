/*
 * Cancels an Adapt adaptation use while the kit PvP config's adapt flag is on and the guild API
 * reports the player as in PvP; if the flag is off or missing, every use goes through untouched.
 */
package com.beldetec.guild.listener;

import com.beldetec.guild.api.PlayerGuildApi;
import com.beldetec.guild.lib.annotation.HandyListener;
import com.beldetec.guild.util.ConfigUtil;
import com.volmit.adapt.content.event.AdaptAdaptationUseEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * @program PlayerGuild
 * @description 自适应事件监听
 */
@HandyListener
public class AdaptAdaptationUseEventListener implements Listener {

    /**
     * AdaptAdaptationUseEvent事件监听
     *
     * @param event event
     */
    @EventHandler
    public void onEvent(AdaptAdaptationUseEvent event) {
        boolean adapt = ConfigUtil.KIT_PVP_CONFIG.getBoolean("adapt", false);
        if (!adapt) {
            return;
        }
        // The event carries its own player wrapper, so the Bukkit Player is taken from it before
        // the PvP check.
        Player player = event.getPlayer().getPlayer();
        boolean pvp = PlayerGuildApi.getInstance().isPvp(player);
        if (pvp) {
            event.setCancelled(true);
        }
    }
}
