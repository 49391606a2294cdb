/*
 * Teleports a player by calling Player.teleport directly on the current thread.
 */
package com.beldetec.guild.lib.expand.adapter;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * 玩家调度
 */
public class PlayerSchedulerUtil {

    public static void teleport(Player player, Location location) {
        player.teleport(location);
    }
}
