/*
 * Decides whether a hit between two players should be stopped; every listener in this package
 * cancels or filters the effect when check returns true. Global gates come first and all answer
 * false: PvP disabled in config, the attacker's world listed under pvp.noWorld, or either player
 * present in PLAYER_API_PVP_MAP. After that a match rule, a season rule and a same-guild rule are
 * tried in that order, and the first one that returns true wins.
 */
package com.beldetec.guild.listener.pvp;

import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.constants.MatchConstants;
import com.beldetec.guild.constants.SeasonConstants;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.util.ConfigUtil;

import java.util.List;

import org.bukkit.entity.Player;

/**
 * @Description 判断是否开启了PvP
 */
public class PvpCheckUtil {

    public static boolean check(Player damagePlayer, Player entityPlayer) {
        // pvp.enable defaults to false, so with the key absent no hit is ever blocked.
        if (!ConfigUtil.SETTING_CONFIG.getBoolean("pvp.enable", false)) {
            return false;
        }
        List<String> noWorldList = ConfigUtil.SETTING_CONFIG.getStringList("pvp.noWorld");
        // Only the attacker's world is compared against the list.
        if (CollUtil.isNotEmpty(noWorldList) && noWorldList.contains(damagePlayer.getWorld().getName())) {
            // 不开启PvP的世界
            return false;
        }
        if (GuildConstants.PLAYER_API_PVP_MAP.get(damagePlayer.getUniqueId()) != null || GuildConstants.PLAYER_API_PVP_MAP.get(entityPlayer.getUniqueId()) != null) {
            return false;
        }
        // 比赛
        boolean matchCheck = matchCheck(damagePlayer, entityPlayer);
        if (matchCheck) {
            return true;
        }
        // 赛季
        boolean seasonCheck = seasonCheck(damagePlayer, entityPlayer);
        if (seasonCheck) {
            return true;
        }
        // 公会
        return guildCheck(damagePlayer, entityPlayer);
    }

    /**
     * True only when both players have a guild entry, the entries share a guild id, and both
     * report PvP status true; a player with no entry never blocks here.
     */
    private static boolean guildCheck(Player damagePlayer, Player entityPlayer) {
        GuildPlayer damageGuildPlayer = GuildConstants.PLAYER_GUILD_MAP.get(damagePlayer.getUniqueId());
        GuildPlayer entityGuildPlayer = GuildConstants.PLAYER_GUILD_MAP.get(entityPlayer.getUniqueId());
        if (damageGuildPlayer == null || entityGuildPlayer == null) {
            return false;
        }
        if (!damageGuildPlayer.getGuildInfoId().equals(entityGuildPlayer.getGuildInfoId())) {
            return false;
        }
        return damageGuildPlayer.getPvpStatus() && entityGuildPlayer.getPvpStatus();
    }

    /**
     * Protects a match participant from an outsider: target in GUILD_PVP_START_GUILD_PLAYER_MAP
     * and attacker not gives true, while two participants or two outsiders give false.
     */
    private static boolean matchCheck(Player damagePlayer, Player entityPlayer) {
        if (MatchConstants.GUILD_PVP_START_PLAYER_MAP.isEmpty()) {
            return false;
        }
        if (MatchConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.isEmpty()) {
            return false;
        }
        return MatchConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.get(entityPlayer.getUniqueId()) != null &&
                MatchConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.get(damagePlayer.getUniqueId()) == null;
    }

    /**
     * Same rule as matchCheck, read from the season maps instead.
     */
    private static boolean seasonCheck(Player damagePlayer, Player entityPlayer) {
        if (SeasonConstants.GUILD_PVP_START_PLAYER_MAP.isEmpty()) {
            return false;
        }
        if (SeasonConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.isEmpty()) {
            return false;
        }
        return SeasonConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.get(entityPlayer.getUniqueId()) != null &&
                SeasonConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.get(damagePlayer.getUniqueId()) == null;
    }
}
