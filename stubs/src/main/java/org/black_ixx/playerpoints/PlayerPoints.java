// Stand-in for the PlayerPoints plug-in: its API over in-memory points; console `points NAME AMOUNT` sets them.
package org.black_ixx.playerpoints;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import standin.StandIn;

public class PlayerPoints extends JavaPlugin {
    private final PlayerPointsAPI api = new PlayerPointsAPI();

    public PlayerPointsAPI getAPI() {
        return api;
    }

    @Override
    public void onEnable() {
        StandIn.registerConsoleWord("points", args -> {
            int amount;
            try {
                amount = Integer.parseInt(args[2]);
            } catch (RuntimeException e) {
                StandIn.print("usage: points NAME AMOUNT");
                return;
            }
            api.set(Bukkit.getOfflinePlayer(args[1]).getUniqueId(), amount);
            StandIn.print("points " + args[1] + ": " + amount);
        });
    }
}
