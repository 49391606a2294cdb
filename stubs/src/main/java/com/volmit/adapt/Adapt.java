// Stand-in for the Adapt plug-in: console `adapt NAME` fires its adaptation-use event for an online player.
package com.volmit.adapt;

import com.volmit.adapt.api.world.AdaptPlayer;
import com.volmit.adapt.content.event.AdaptAdaptationUseEvent;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import standin.StandIn;

public class Adapt extends JavaPlugin {
    @Override
    public void onEnable() {
        StandIn.registerConsoleWord("adapt", args -> {
            if (args.length < 2) {
                StandIn.print("usage: adapt NAME");
                return;
            }
            Player player = Bukkit.getPlayerExact(args[1]);
            if (player == null) {
                StandIn.print("adapt " + args[1] + ": not online");
                return;
            }
            AdaptAdaptationUseEvent event = new AdaptAdaptationUseEvent(new AdaptPlayer(player));
            Bukkit.getPluginManager().callEvent(event);
            StandIn.print("adapt " + args[1] + ": " + (event.isCancelled() ? "cancelled" : "used"));
        });
    }
}
