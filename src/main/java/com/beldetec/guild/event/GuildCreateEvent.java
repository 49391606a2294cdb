/*
 * Event carrying the creating player and the new guild's name; the shared static HandlerList is
 * returned per instance and statically, as Bukkit's event registration requires.
 */
package com.beldetec.guild.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * 公会创建
 */
public class GuildCreateEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Player player;

    private final String guildName;

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    public GuildCreateEvent(Player player, String guildName) {
        this.player = player;
        this.guildName = guildName;
    }

    public Player getPlayer() {
        return player;
    }

    public String getGuildName() {
        return guildName;
    }
}
