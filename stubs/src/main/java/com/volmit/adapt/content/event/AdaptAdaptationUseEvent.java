// Stand-in for Adapt's event fired before an adaptation (skill ability) takes effect; cancelling stops it.
package com.volmit.adapt.content.event;

import com.volmit.adapt.api.world.AdaptPlayer;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class AdaptAdaptationUseEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final AdaptPlayer player;
    private boolean cancelled;

    public AdaptAdaptationUseEvent(AdaptPlayer player) {
        this.player = player;
    }

    public AdaptPlayer getPlayer() {
        return player;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
