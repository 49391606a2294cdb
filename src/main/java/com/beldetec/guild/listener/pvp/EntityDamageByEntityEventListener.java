/*
 * Decides whether damage between players stands. When a player is hit directly by another player,
 * or by a projectile a player shot, PvpCheckUtil.check is consulted, and a true result cancels the
 * damage.
 */
package com.beldetec.guild.listener.pvp;

import com.beldetec.guild.lib.annotation.HandyListener;

import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * @Description 监听玩家攻击或射击(箭等)伤害的玩家
 */
@HandyListener
public class EntityDamageByEntityEventListener implements Listener {

    /**
     * Damage already cancelled by another listener is skipped, so this handler never re-enables
     * it.
     */
    @EventHandler(ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        Player damagePlayer = null;
        if (event.getDamager() instanceof Player) {
            damagePlayer = (Player) event.getDamager();
        } else if (event.getDamager() instanceof Projectile && ((Projectile) event.getDamager()).getShooter() instanceof Player) {
            damagePlayer = (Player) ((Projectile) event.getDamager()).getShooter();
        }
        if (damagePlayer == null) {
            return;
        }
        event.setCancelled(PvpCheckUtil.check(damagePlayer, (Player) event.getEntity()));
    }
}
