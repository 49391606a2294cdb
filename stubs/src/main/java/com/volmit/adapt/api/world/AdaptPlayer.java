// Stand-in for Adapt's player wrapper.
package com.volmit.adapt.api.world;

import org.bukkit.entity.Player;

public class AdaptPlayer {
    private final Player player;

    public AdaptPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
