/*
 * Filters a player-thrown splash potion so that players protected by the shared PvP check get no
 * effect from it, by setting their intensity to zero, while everyone else in the splash is
 * affected as usual.
 */
package com.beldetec.guild.listener.pvp;

import com.beldetec.guild.lib.annotation.HandyListener;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PotionSplashEvent;

/**
 * @Description 监听药水掉落效果的玩家
 */
@HandyListener
public class PotionSplashEventListener implements Listener {

    @EventHandler(ignoreCancelled = true)
    public void onPotionSplash(PotionSplashEvent event) {
        // Splashes whose shooter is not a player skip the check entirely.
        if (!(event.getPotion().getShooter() instanceof Player)) {
            return;
        }
        for (LivingEntity entity : event.getAffectedEntities()) {
            if (!(entity instanceof Player)) {
                continue;
            }
            Player damagePlayer = (Player) event.getPotion().getShooter();
            Player entityPlayer = (Player) entity;
            // Each affected player is checked on its own; a protected one is taken out of the splash.
            if (PvpCheckUtil.check(damagePlayer, entityPlayer)) {
                // Zero intensity leaves the player in the affected list but gives them no effect.
                event.setIntensity(entityPlayer, 0);
            }
        }
        event.setCancelled(event.getAffectedEntities().isEmpty());
    }
}
