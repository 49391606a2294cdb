/*
 * Event raised when one guild is knocked out of a season, carrying its id, its final rank, data
 * for its players and the season number, with the static HandlerList Bukkit dispatches through.
 */
package com.beldetec.guild.event;

import com.beldetec.guild.param.GuildSeasonPvpPlayerParam;

import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * 公会赛季一个公会出局
 */
public class GuildSeasonPvpEndEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Integer guildId;

    private final Integer rank;

    private final List<GuildSeasonPvpPlayerParam> playerParams;

    private final Integer season;

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    /**
     * Takes four positional arguments, three of them Integer, so guildId, rank and season can be
     * swapped without a compile error; the player list is kept by reference.
     */
    public GuildSeasonPvpEndEvent(Integer guildId, Integer rank, List<GuildSeasonPvpPlayerParam> playerParams, Integer season) {
        this.guildId = guildId;
        this.rank = rank;
        this.playerParams = playerParams;
        this.season = season;
    }

    public Integer getGuildId() {
        return guildId;
    }

    public Integer getRank() {
        return rank;
    }

    public List<GuildSeasonPvpPlayerParam> getPlayerParams() {
        return playerParams;
    }

    public Integer getSeason() {
        return season;
    }
}
