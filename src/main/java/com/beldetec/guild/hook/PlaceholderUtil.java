/*
 * Registers a PlaceholderAPI expansion under the identifier playerGuild. It takes the author and
 * version from the plugin description and hands each placeholder request, with the player and the
 * text after the identifier, to PapiHandleEnum.execution.
 */
package com.beldetec.guild.hook;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.PapiHandleEnum;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

/**
 * PlaceholderAPI 变量 %playerGuild_xxx%
 */
public class PlaceholderUtil extends PlaceholderExpansion {

    private final PlayerGuild plugin;

    public PlaceholderUtil(PlayerGuild plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getIdentifier() {
        return "playerGuild";
    }

    @Override
    public String getAuthor() {
        return String.join(", ", plugin.getDescription().getAuthors());
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        return PapiHandleEnum.execution(player, params);
    }
}
