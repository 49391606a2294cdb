/*
 * Event carrying a guild's name, its monthly prosperity figure and its members grouped in a map,
 * tied to the monthly clearing of prosperity. The static HANDLERS list, returned by both handler
 * accessors, is what Bukkit dispatches it through.
 */
package com.beldetec.guild.event;

import java.util.List;
import java.util.Map;

import org.bukkit.OfflinePlayer;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * 每月清空繁荣度
 */
public class GuildClearMonthProsperityDegreeEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    /**
     * Members grouped under Integer keys, each holding OfflinePlayer values so members not on the
     * server can be included.
     */
    private final Map<Integer, List<OfflinePlayer>> member;

    private final String guildName;

    private final Integer monthProsperityDegree;

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    /**
     * Uses the no-argument Event constructor, so the event is synchronous and must be fired from
     * the main thread.
     */
    public GuildClearMonthProsperityDegreeEvent(Map<Integer, List<OfflinePlayer>> member, String guildName, Integer monthProsperityDegree) {
        this.member = member;
        this.guildName = guildName;
        this.monthProsperityDegree = monthProsperityDegree;
    }

    public Map<Integer, List<OfflinePlayer>> getMember() {
        return member;
    }

    public String getGuildName() {
        return guildName;
    }

    public Integer getMonthProsperityDegree() {
        return monthProsperityDegree;
    }
}
