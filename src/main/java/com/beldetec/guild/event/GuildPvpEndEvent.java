/*
 * Event for the end of a guild match, carrying the losing and winning guild ids, with the static
 * HandlerList Bukkit needs.
 */
package com.beldetec.guild.event;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * 公会PVP比赛结束
 */
public class GuildPvpEndEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Integer failGuildId;

    private final Integer winGuildId;

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    /**
     * Loser comes first and winner second; both are Integer, so swapped arguments still compile.
     */
    public GuildPvpEndEvent(Integer failGuildId, Integer winGuildId) {
        this.failGuildId = failGuildId;
        this.winGuildId = winGuildId;
    }

    public Integer getFailGuildId() {
        return failGuildId;
    }

    public Integer getWinGuildId() {
        return winGuildId;
    }
}
