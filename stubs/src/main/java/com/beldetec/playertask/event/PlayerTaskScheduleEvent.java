// Stand-in for PlayerTask's progress event (written from PlayerGuild's calls): a player made `amount` more progress.
package com.beldetec.playertask.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerTaskScheduleEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;
    private final String demandType;
    private final String content;
    private final Integer amount;

    public PlayerTaskScheduleEvent(Player player, String demandType, String content, Integer amount) {
        this.player = player;
        this.demandType = demandType;
        this.content = content;
        this.amount = amount;
    }

    public Player getPlayer() {
        return player;
    }

    public String getDemandType() {
        return demandType;
    }

    public String getContent() {
        return content;
    }

    public Integer getAmount() {
        return amount;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
