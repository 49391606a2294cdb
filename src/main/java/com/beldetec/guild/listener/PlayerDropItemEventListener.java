/*
 * Stops players from dropping items while PlayerGuildApi reports them as in PvP, and tells them
 * why with the playerDropMsg text.
 */
package com.beldetec.guild.listener;

import com.beldetec.guild.api.PlayerGuildApi;
import com.beldetec.guild.lib.annotation.HandyListener;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.util.ConfigUtil;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;

/**
 * 玩家丢弃物品事件监听
 **/
@HandyListener
public class PlayerDropItemEventListener implements Listener {

    /**
     * 玩家丢弃物品事件监听
     *
     * @param event
     * @return void
     **/
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerDropItem(PlayerDropItemEvent event) {
        // Runs at HIGHEST priority and leaves drops that are already cancelled alone, so no
        // message is sent for a drop another listener blocked.
        if (event.isCancelled()) {
            return;
        }

        Player player = event.getPlayer();
        if (!PlayerGuildApi.getInstance().isPvp(player)) {
            return;
        }

        // The cancelled drop keeps the item in the player's inventory.
        event.setCancelled(true);
        MessageApi.sendMessage(player, ConfigUtil.ACTIVITY_CONFIG.getString("playerDropMsg"));
    }
}
