/*
 * Event for the official start of a season, carrying the season number and the ids of the guilds
 * taking part, with the static HandlerList Bukkit dispatches through.
 */
package com.beldetec.guild.event;

import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * 公会赛季正式开始
 */
public class GuildSeasonPvpStartEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    private final List<Integer> guildIdList;

    private final Integer season;

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    public GuildSeasonPvpStartEvent(List<Integer> guildIdList, Integer season) {
        this.guildIdList = guildIdList;
        this.season = season;
    }

    public List<Integer> getGuildIdList() {
        return guildIdList;
    }

    public Integer getSeason() {
        return season;
    }
}
