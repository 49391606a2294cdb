// Stand-in for PlayerPoints' API: points kept in memory by player id.
package org.black_ixx.playerpoints;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlayerPointsAPI {
    private final Map<UUID, Integer> points = new HashMap<>();

    public synchronized int look(UUID playerId) {
        Integer amount = points.get(playerId);
        return amount == null ? 0 : amount;
    }

    /** Deducts the points; false, with the balance kept, when the player holds fewer or the amount is negative. */
    public synchronized boolean take(UUID playerId, int amount) {
        int balance = look(playerId);
        if (amount < 0 || balance < amount) {
            return false;
        }
        points.put(playerId, balance - amount);
        return true;
    }

    public synchronized boolean set(UUID playerId, int amount) {
        points.put(playerId, amount);
        return true;
    }
}
