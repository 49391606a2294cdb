/*
 * Charges and reads a player's balance through the Vault economy held by PlayerGuild. A missing
 * economy counts as a failed purchase or as a balance of 0.
 */
package com.beldetec.guild.hook;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.lib.util.BaseUtil;

import org.bukkit.entity.Player;

/**
 * vault经济
 */
public class VaultUtil {

    public static boolean buy(Player player, int price) {
        if (PlayerGuild.getEconomy() == null) {
            player.sendMessage(BaseUtil.getLangMsg("vaultFailureMsg"));
            return false;
        }
        // A player who cannot cover the price is refused without a message, and nothing is
        // withdrawn.
        if (!PlayerGuild.getEconomy().has(player, price)) {
            return false;
        }
        PlayerGuild.getEconomy().withdrawPlayer(player, price);
        return true;
    }

    public static double getPlayerVault(Player player) {
        if (PlayerGuild.getEconomy() == null || player == null) {
            return 0.0D;
        }
        return PlayerGuild.getEconomy().getBalance(player);
    }
}
