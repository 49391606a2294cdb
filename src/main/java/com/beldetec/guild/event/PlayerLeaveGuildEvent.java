/*
 * Event for a player leaving a guild, carrying the Player and an Integer guildPlayerId, with the
 * static HandlerList Bukkit dispatches through.
 */
package com.beldetec.guild.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * 玩家离开公会
 */
public class PlayerLeaveGuildEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Player player;

    private final Integer guildPlayerId;

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    /**
     * No-argument Event constructor, so the event is synchronous and must be fired from the main
     * thread.
     */
    public PlayerLeaveGuildEvent(Player player, Integer guildPlayerId) {
        this.player = player;
        this.guildPlayerId = guildPlayerId;
    }

    public Player getPlayer() {
        return player;
    }

    public Integer getGuildPlayerId() {
        return guildPlayerId;
    }
}
