/*
 * Wraps PlaceholderAPI substitution so callers can pass text for a Player, an OfflinePlayer or a
 * UUID without first checking whether the integration is on. Every overload returns its input
 * unchanged when PlayerGuild.USE_PAPI is false or the player is null. Otherwise the text is handed
 * to PlaceholderAPI.
 */
package com.beldetec.guild.hook;

import com.beldetec.guild.PlayerGuild;

import java.util.List;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * PlaceholderApi
 */
public class PlaceholderApiUtil {

    public static String set(Player player, String text) {
        if (!PlayerGuild.USE_PAPI || player == null) {
            return text;
        }
        // The single-string overloads test for placeholders first, so text without any is returned
        // as the same object with no replacement pass.
        if (PlaceholderAPI.containsPlaceholders(text)) {
            return PlaceholderAPI.setPlaceholders(player, text);
        }
        return text;
    }

    public static String set(OfflinePlayer player, String text) {
        if (!PlayerGuild.USE_PAPI || player == null) {
            return text;
        }
        if (PlaceholderAPI.containsPlaceholders(text)) {
            return PlaceholderAPI.setPlaceholders(player, text);
        }
        return text;
    }

    public static List<String> set(OfflinePlayer player, List<String> text) {
        if (!PlayerGuild.USE_PAPI || player == null) {
            return text;
        }
        // The list overloads skip the containsPlaceholders test once past the guard and return
        // whatever list PlaceholderAPI produces.
        return PlaceholderAPI.setPlaceholders(player, text);
    }

    public static String set(UUID player, String text) {
        if (!PlayerGuild.USE_PAPI || player == null) {
            return text;
        }
        if (PlaceholderAPI.containsPlaceholders(text)) {
            // The UUID is resolved to an OfflinePlayer only when substitution is actually needed.
            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(player);
            return PlaceholderAPI.setPlaceholders(offlinePlayer, text);
        }
        return text;
    }

    public static List<String> set(Player player, List<String> text) {
        if (!PlayerGuild.USE_PAPI || player == null) {
            return text;
        }
        return PlaceholderAPI.setPlaceholders(player, text);
    }

}
