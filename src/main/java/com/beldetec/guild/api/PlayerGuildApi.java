/*
 * Gives other plugins one entry point into guild state: a check of whether a player is in a guild
 * match or season fight, and add, subtract and set operations on guild money, guild prosperity and
 * player money, each found by name. Every mutator passes its arguments straight to the
 * GuildInfoService or GuildPlayerService singleton and returns that service's boolean unchanged,
 * adding no checks of its own.
 */
package com.beldetec.guild.api;

import com.beldetec.guild.constants.MatchConstants;
import com.beldetec.guild.constants.SeasonConstants;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerService;

import org.bukkit.entity.Player;

/**
 * PlayerGuild api
 */
public class PlayerGuildApi {

    /**
     * Private so that the holder class below creates the only instance.
     */
    private PlayerGuildApi() {
    }

    /**
     * Holder idiom: the JVM initialises INSTANCE once, the first time getInstance touches this
     * class, without any explicit locking.
     */
    private static class SingletonHolder {
        private static final PlayerGuildApi INSTANCE = new PlayerGuildApi();
    }

    public static PlayerGuildApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 玩家是否在公会战或公会赛季战中
     *
     * @param player 玩家
     * @return true 在战斗中
     */
    public boolean isPvp(Player player) {
        // Looks the player's UUID up in both the match map and the season map; being in either one
        // counts as fighting.
        return MatchConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.containsKey(player.getUniqueId())
                || SeasonConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.containsKey(player.getUniqueId());
    }

    /**
     * Name and amount go through untouched, so a null or negative amount is handled by whatever
     * the service does with it.
     */
    public boolean giveGuildMoneyByName(String guildName, Integer money) {
        return GuildInfoService.getInstance().addMoneyByName(guildName, money);
    }

    public boolean giveGuildProsperityDegreeByName(String guildName, Integer prosperityDegree) {
        return GuildInfoService.getInstance().addProsperityDegreeByName(guildName, prosperityDegree);
    }

    public boolean givePlayerMoneyByName(String playerName, Integer money) {
        return GuildPlayerService.getInstance().addMoneyByName(playerName, money);
    }

    public boolean takeGuildMoneyByName(String guildName, Integer money) {
        return GuildInfoService.getInstance().subtractMoneyByName(guildName, money);
    }

    public boolean takeGuildProsperityDegreeByName(String guildName, Integer prosperityDegree) {
        return GuildInfoService.getInstance().subtractProsperityDegreeByName(guildName, prosperityDegree);
    }

    public boolean takePlayerMoneyByName(String playerName, Integer money) {
        return GuildPlayerService.getInstance().subtractMoneyByName(playerName, money);
    }

    public boolean setGuildMoneyByName(String guildName, Integer money) {
        return GuildInfoService.getInstance().setMoneyByName(guildName, money);
    }

    public boolean setGuildProsperityDegreeByName(String guildName, Integer prosperityDegree) {
        return GuildInfoService.getInstance().setProsperityDegreeByName(guildName, prosperityDegree);
    }

    public boolean setPlayerMoneyByName(String playerName, Integer money) {
        return GuildPlayerService.getInstance().setMoneyByName(playerName, money);
    }
}
