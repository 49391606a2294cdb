/*
 * Event for a player's death during a guild match, carrying the player who died and the killer,
 * with the static HandlerList Bukkit dispatches through.
 */
package com.beldetec.guild.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * 公会PVP比赛玩家死亡
 */
public class GuildPvpDeathEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Player player;

    private final Player killer;

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    /**
     * Neither player is checked for null here; listeners get exactly what the caller passed.
     */
    public GuildPvpDeathEvent(Player player, Player killer) {
        this.player = player;
        this.killer = killer;
    }

    public Player getPlayer() {
        return player;
    }

    public Player getKiller() {
        return killer;
    }
}
