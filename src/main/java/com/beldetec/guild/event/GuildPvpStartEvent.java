/*
 * Event for the start of a guild match, carrying the ids of the guilds taking part and the static
 * HandlerList Bukkit dispatches through.
 */
package com.beldetec.guild.event;

import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * 公会PVP比赛开始
 */
public class GuildPvpStartEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    private final List<Integer> guildIdList;

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    public GuildPvpStartEvent(List<Integer> guildIdList) {
        this.guildIdList = guildIdList;
    }

    public List<Integer> getGuildIdList() {
        return guildIdList;
    }
}
