// Stand-in for PlayerRace's API (written from PlayerGuild's calls): a per-player "race buffs off" flag.
package com.beldetec.playerrace.api;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.entity.Player;

public final class PlayerRaceApi {
    private static final PlayerRaceApi INSTANCE = new PlayerRaceApi();
    private final Set<UUID> buffsOff = ConcurrentHashMap.newKeySet();

    private PlayerRaceApi() {
    }

    public static PlayerRaceApi getInstance() {
        return INSTANCE;
    }

    /** Turns the player's race buffs off until resetPlayerRace. */
    public void temporaryCancel(Player player) {
        buffsOff.add(player.getUniqueId());
    }

    /** Turns the player's race buffs back on. */
    public void resetPlayerRace(Player player) {
        buffsOff.remove(player.getUniqueId());
    }
}
