/*
 * Event for a player joining a guild, carrying the player's UUID, which needs no online Player
 * object, and the guild's id, with the static HandlerList Bukkit dispatches through.
 */
package com.beldetec.guild.event;

import java.util.UUID;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * 玩家加入公会
 */
public class PlayerJoinGuildEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    private final UUID playerUuid;

    private final Integer guildInfoId;

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    public PlayerJoinGuildEvent(UUID playerUuid, Integer guildInfoId) {
        this.playerUuid = playerUuid;
        this.guildInfoId = guildInfoId;
    }

    public UUID getPlayerUuid() {
        return playerUuid;
    }

    public Integer getGuildInfoId() {
        return guildInfoId;
    }
}
