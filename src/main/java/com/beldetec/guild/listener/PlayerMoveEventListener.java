/*
 * Cancels a pending spawn teleport when the waiting player moves. SPAWN_TP_WAIT_TIME holds, for
 * each player UUID, whether the wait was already cancelled, and this handler sets it to true on a
 * world change or on any change of x, y or z.
 */
package com.beldetec.guild.listener;

import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.lib.annotation.HandyListener;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.util.BaseUtil;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * 玩家移动事件
 */
@HandyListener
public class PlayerMoveEventListener implements Listener {

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        if (event.isCancelled()) {
            return;
        }
        Player player = event.getPlayer();
        // 判断缓存是否为空
        Boolean tpCancelled = GuildConstants.SPAWN_TP_WAIT_TIME.get(player.getUniqueId());
        if (tpCancelled == null) {
            return;
        }
        // Once the flag is true, later moves return here, so the spawnMove message is sent only
        // once per wait.
        if (tpCancelled) {
            return;
        }
        // 判断参数是否为空
        Location to = event.getTo();
        Location from = event.getFrom();
        if (to == null) {
            return;
        }
        // 判断世界是否发生变化
        if (to.getWorld() != from.getWorld()) {
            // 取消传送
            GuildConstants.SPAWN_TP_WAIT_TIME.put(player.getUniqueId(), true);
            MessageApi.sendMessage(player, BaseUtil.getLangMsg("spawnMove"));
            return;
        }
        // 判断坐标是否发生变化
        if (to.getX() != from.getX() |
                to.getY() != from.getY() |
                to.getZ() != from.getZ()) {
            // 取消传送
            GuildConstants.SPAWN_TP_WAIT_TIME.put(player.getUniqueId(), true);
            // The coordinates are compared as exact doubles, so a shift of a fraction of a block
            // cancels the wait, while turning the head alone changes only yaw and pitch and leaves
            // it running.
            MessageApi.sendMessage(player, BaseUtil.getLangMsg("spawnMove"));
        }
    }

}
