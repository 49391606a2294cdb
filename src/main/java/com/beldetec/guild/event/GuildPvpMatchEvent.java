/*
 * Bukkit event carrying a player, a guild id and a HandyInventory for a guild PvP match. All three
 * values are fixed when the event is built and are read back only through getters, and listeners
 * register against the single static handler list.
 */
package com.beldetec.guild.event;

import com.beldetec.guild.lib.inventory.HandyInventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * 匹配pvp
 */
public class GuildPvpMatchEvent extends Event {

    /**
     * Bukkit resolves listeners through the static getHandlerList, so it and getHandlers must
     * return this one instance.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private final Integer guildId;

    private final Player player;

    private final HandyInventory handyInventory;


    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }


    /**
     * The constructor takes the player first and then the guild id, which is a different order
     * from the fields above.
     */
    public GuildPvpMatchEvent(Player player, Integer guildId, HandyInventory handyInventory) {
        this.player = player;
        this.guildId = guildId;
        this.handyInventory = handyInventory;
    }

    public Integer getGuildId() {
        return guildId;
    }

    public Player getPlayer() {
        return player;
    }

    public HandyInventory getHandyInventory() {
        return handyInventory;
    }
}
