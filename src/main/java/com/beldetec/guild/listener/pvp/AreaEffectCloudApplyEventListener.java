package com.beldetec.guild.listener.pvp;

import com.beldetec.guild.lib.annotation.HandyListener;
import com.beldetec.guild.lib.constants.VersionCheckEnum;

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
     * Cancelling the event stops the cloud from applying its effects to any entity this time.
     */
    @EventHandler(ignoreCancelled = true)
    public void onCloudEffects(AreaEffectCloudApplyEvent event) {
        ProjectileSource source = event.getEntity().getSource();
        if (!(source instanceof Player)) {
            return;
        }
        Player damagePlayer = (Player) source;
        // Only the first affected player is checked, and that result decides for the whole cloud.
        for (LivingEntity entity : event.getAffectedEntities()) {
            if (!(entity instanceof Player)) {
                continue;
            }
            Player entityPlayer = (Player) entity;
            event.setCancelled(PvpCheckUtil.check(damagePlayer, entityPlayer));
            return;
        }
    }
}
