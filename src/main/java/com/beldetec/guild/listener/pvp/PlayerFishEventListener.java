/*
 * Stops a fishing rod from acting on another player when the shared PvP check returns true for the
 * rod holder and the hooked player; catches that are not players pass through untouched.
 */
package com.beldetec.guild.listener.pvp;

import com.beldetec.guild.lib.annotation.HandyListener;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerFishEvent;

/**
 * @Description 监听玩家钓鱼伤害的玩家
 */
@HandyListener
public class PlayerFishEventListener implements Listener {

    @EventHandler(ignoreCancelled = true)
    public void onPlayerFishing(PlayerFishEvent event) {
        if (!(event.getCaught() instanceof Player)) {
            return;
        }
        Player damagePlayer = event.getPlayer();
        Player entityPlayer = (Player) event.getCaught();
        // The rod holder is the attacker and the caught player the target; a true result cancels
        // the event.
        event.setCancelled(PvpCheckUtil.check(damagePlayer, entityPlayer));
    }
}
