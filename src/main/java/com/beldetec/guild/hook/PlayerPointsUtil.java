/*
 * Reads and spends a player's PlayerPoints balance through the plugin held by PlayerGuild. A
 * missing plugin counts as a failed purchase or as 0 points.
 */
package com.beldetec.guild.hook;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.lib.util.BaseUtil;

import org.bukkit.entity.Player;

/**
 * PlayerPoints点劵
 */
public class PlayerPointsUtil {

    public static boolean buy(Player player, int price) {
        if (PlayerGuild.getPlayerPoints() == null) {
            // Only buy tells the player that the hook is unavailable; getPlayerPoints returns 0
            // without any message.
            player.sendMessage(BaseUtil.getLangMsg("playerPointsFailureMsg"));
            return false;
        }
        // The result of take is passed straight back as whether the charge succeeded.
        return PlayerGuild.getPlayerPoints().getAPI().take(player.getUniqueId(), price);
    }

    public static int getPlayerPoints(Player player) {
        if (PlayerGuild.getPlayerPoints() == null || player == null) {
            return 0;
        }
        return PlayerGuild.getPlayerPoints().getAPI().look(player.getUniqueId());
    }
}
