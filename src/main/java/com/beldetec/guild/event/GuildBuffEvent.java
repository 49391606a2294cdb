/*
 * Bukkit event carrying a player and a list of guild buffs; as Bukkit requires, one static
 * HandlerList is returned both by getHandlers and by the static getHandlerList used to register
 * listeners.
 */
package com.beldetec.guild.event;

import com.beldetec.guild.enter.GuildBuff;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * 公会buff
 */
public class GuildBuffEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Player player;

    private final List<GuildBuff> buffList;

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    public GuildBuffEvent(Player player, List<GuildBuff> buffList) {
        this.player = player;
        // The list is kept by reference, so a listener that changes it changes the caller's list.
        this.buffList = buffList;
    }

    public Player getPlayer() {
        return player;
    }

    public List<GuildBuff> getBuffList() {
        return buffList;
    }
}
