/*
 * Bukkit event carrying the player and the guild id involved when a guild is dissolved. Listeners
 * are found through the single static handler list, which both getHandlers and getHandlerList
 * return.
 */
package com.beldetec.guild.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * 解散时触发创建事件
 * 
 */
public class GuildDissolutionEvent extends Event {

    /**
     * Both accessors must return this same instance, because Bukkit registers and looks up
     * listeners through the static getHandlerList.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private final Player player;

    private final Integer guildId;

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }


    public GuildDissolutionEvent(Player player, Integer guildId) {
        this.player = player;
        this.guildId = guildId;
    }

    public Player getPlayer() {
        return player;
    }

    public Integer getGuildId() {
        return guildId;
    }


}
