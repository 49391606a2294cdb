package com.beldetec.guild.listener.pvp;

import com.beldetec.guild.lib.annotation.HandyListener;
import com.beldetec.guild.lib.constants.VersionCheckEnum;

import java.util.ArrayList;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.AreaEffectCloudApplyEvent;
import org.bukkit.projectiles.ProjectileSource;

/**
 * @Description 监听药水效果云效果的玩家
 */
@HandyListener(version = VersionCheckEnum.V_1_13)
public class AreaEffectCloudApplyEventListener implements Listener {

    /**
     * A player the check protects is taken out of the affected list, so the cloud spares only
     * that player this time; with no one left, the event is cancelled.
     */
    @EventHandler(ignoreCancelled = true)
    public void onCloudEffects(AreaEffectCloudApplyEvent event) {
        ProjectileSource source = event.getEntity().getSource();
        if (!(source instanceof Player)) {
            return;
        }
        Player damagePlayer = (Player) source;
        // Each affected player is checked on its own; the loop runs over a copy of the list.
        for (LivingEntity entity : new ArrayList<>(event.getAffectedEntities())) {
            if (!(entity instanceof Player)) {
                continue;
            }
            Player entityPlayer = (Player) entity;
            if (PvpCheckUtil.check(damagePlayer, entityPlayer)) {
                event.getAffectedEntities().remove(entityPlayer);
            }
        }
        event.setCancelled(event.getAffectedEntities().isEmpty());
    }
}
