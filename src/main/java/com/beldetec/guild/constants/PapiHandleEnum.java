/*
 * Turns placeholder keys into display text for a player. execution finds the constant whose key
 * matches, ignoring case, then builds the value. Name and role cases check the in-memory
 * GuildConstants.PLAYER_GUILD_MAP by UUID first and fall back to a name lookup through
 * GuildPlayerService. Other cases query the services directly for PvP log rows, season ranks or
 * the player's GuildInfo. A matched result is passed through BaseUtil.replaceChatColor, while an
 * unknown key returns an empty string straight away.
 */
package com.beldetec.guild.constants;

import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.enter.GuildPvpLog;
import com.beldetec.guild.enter.GuildPvpPlayerLog;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.service.GuildPvpLogService;
import com.beldetec.guild.service.GuildPvpPlayerLogService;
import com.beldetec.guild.service.GuildPvpService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.List;

import org.bukkit.OfflinePlayer;

/**
 * 简述：papi 处理
 * <p>
 * 详述：papi 处理
 *
 */
public enum PapiHandleEnum {

    /**
     * 名称获取
     */
    NAME("name", "%playerGuild_name%"),

    /**
     * 带括号的名称获取
     */
    SHOW_NAME("show_name", "%playerGuild_show_name%"),

    /**
     * 战盟币获取
     */
    MONEY("money", "%playerGuild_money%"),

    /**
     * 角色获取
     */
    ROLE("role", "%playerGuild_role%"),

    /**
     * 工会数量
     */
    GUILD_COUNT("guild_count", "%playerGuild_guild_count%"),

    /**
     * Sums the kills from every PvP log row stored under the player's name.
     */
    KILL("kill", "%playerGuild_kill%"),

    DIE("die", "%playerGuild_die%"),

    /**
     * Rank of the player's guild in the season before the current one.
     */
    GUILD_SEASON_RANK("guild_season_rank", "%playerGuild_guild_season_rank%"),

    /**
     * Material name of the item stored as the guild's logo.
     */
    GUILD_LOGO("guild_logo", "%guild_logo%"),

    GUILD_LEVEL("guild_level", "%guild_level%"),

    GUILD_MEMBER_COUNT("guild_member_count", "%guild_member_count%"),

    GUILD_MEMBER_MAX_COUNT("guild_member_max_count", "%playerGuild_guild_member_max_count%"),

    GUILD_MONEY("guild_money", "%guild_money%"),

    GUILD_PROSPERITY_DEGREE("guild_prosperity_degree", "%playerGuild_guild_prosperity_degree%"),

    GUILD_MONTH_PROSPERITY_DEGREE("guild_month_prosperity_degree", "%playerGuild_guild_month_prosperity_degree%"),

    ;
    /**
     * 占位符
     */
    private final String placeholder;

    /**
     * 描述
     */
    private final String desc;

    /**
     * 获取枚举
     *
     * @param placeholder 参数
     * @return PapiHandleEnum
     */
    private static PapiHandleEnum getEnum(String placeholder) {
        // Linear scan over the constants; equalsIgnoreCase makes "NAME" and "name" both resolve to
        // NAME, and a null key matches nothing.
        for (PapiHandleEnum papiHandleEnum : PapiHandleEnum.values()) {
            if (papiHandleEnum.getPlaceholder().equalsIgnoreCase(placeholder)) {
                return papiHandleEnum;
            }
        }
        // Null marks an unknown key, which execution turns into an empty string.
        return null;
    }

    /**
     * papi 处理执行
     *
     * @param player 玩家
     * @return string
     */
    public static String execution(OfflinePlayer player, String placeholder) {
        // Cases that find no guild member, rank log or season rank leave this empty, so
        // GUILD_LEVEL for a player without a guild yields "".
        String str = "";
        PapiHandleEnum papiHandleEnum = PapiHandleEnum.getEnum(placeholder);
        if (papiHandleEnum == null) {
            return str;
        }
        switch (papiHandleEnum) {
            case NAME:
                // Cached membership by UUID is tried first; the name-based service query runs only
                // on a cache miss.
                GuildPlayer guildPlayer = GuildConstants.PLAYER_GUILD_MAP.get(player.getUniqueId());
                if (guildPlayer == null) {
                    guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                }
                // Players without a guild get the configured "default" text instead of a guild
                // name.
                str = guildPlayer != null ? guildPlayer.getGuildInfoName() : ConfigUtil.CONFIG.getString("default");
                break;
            case SHOW_NAME:
                String prefixBrackets = ConfigUtil.CONFIG.getString("prefixBrackets");
                String suffixBrackets = ConfigUtil.CONFIG.getString("suffixBrackets");
                guildPlayer = GuildConstants.PLAYER_GUILD_MAP.get(player.getUniqueId());
                if (guildPlayer == null) {
                    guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                }
                // With prefixBrackets "[" and suffixBrackets "]" and guild "Alpha" this gives
                // "[Alpha]"; the default text for non-members gets no brackets.
                str = guildPlayer != null ? prefixBrackets + guildPlayer.getGuildInfoName() + suffixBrackets : ConfigUtil.CONFIG.getString("default");
                break;
            case MONEY:
                // Unlike NAME, SHOW_NAME and ROLE, this case skips the UUID cache and always
                // queries by name; a non-member shows "0".
                guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                str = guildPlayer != null ? guildPlayer.getMoney().toString() : "0";
                break;
            case ROLE:
                guildPlayer = GuildConstants.PLAYER_GUILD_MAP.get(player.getUniqueId());
                if (guildPlayer == null) {
                    guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                }
                // The stored role id is mapped through GuildRoleEnum to its display name;
                // non-members get the "role.not" language message.
                str = guildPlayer != null ? GuildRoleEnum.getEnum(guildPlayer.getRoleId()).getRoleName() : BaseUtil.getLangMsg("role.not", "");
                break;
            case GUILD_COUNT:
                // Server-wide guild total; the player argument is not used here.
                Integer count = GuildInfoService.getInstance().findCount();
                str = count.toString();
                break;
            case KILL:
                int kill = 0;
                List<GuildPvpPlayerLog> killGuildPvpPlayerLogs = GuildPvpPlayerLogService.getInstance().findByPlayerName(player.getName());
                if (CollUtil.isNotEmpty(killGuildPvpPlayerLogs)) {
                    // Rows with 3 and 5 kills give "8"; when the player has no rows the count
                    // stays 0.
                    kill = killGuildPvpPlayerLogs.stream().map(GuildPvpPlayerLog::getKill).mapToInt(Integer::intValue).sum();
                }
                str = Integer.toString(kill);
                break;
            case DIE:
                int die = 0;
                List<GuildPvpPlayerLog> dieGuildPvpPlayerLogs = GuildPvpPlayerLogService.getInstance().findByPlayerName(player.getName());
                if (CollUtil.isNotEmpty(dieGuildPvpPlayerLogs)) {
                    // Same summation as KILL, over the death counts.
                    die = dieGuildPvpPlayerLogs.stream().map(GuildPvpPlayerLog::getDie).mapToInt(Integer::intValue).sum();
                }
                str = Integer.toString(die);
                break;
            case GUILD_SEASON_RANK:
                guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                if (guildPlayer != null) {
                    Integer season = GuildPvpService.getInstance().findSeason();
                    // Season 4 queries season 3, while season 1 has no earlier season and is
                    // queried as itself.
                    if (season > 1) {
                        season -= 1;
                    }
                    GuildPvpLog guildPvpLog = GuildPvpLogService.getInstance().findRankBySeason(guildPlayer.getGuildInfoId(), season);
                    // Without a log row for that guild and season the result stays empty.
                    if (guildPvpLog != null) {
                        str = guildPvpLog.getRank().toString();
                    }
                }
                break;
            case GUILD_LOGO:
                guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                if (guildPlayer != null) {
                    GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildPlayer.getGuildInfoId());
                    // The logo is stored as a serialized item stack; only its material type name
                    // is shown.
                    str = ItemStackUtil.itemStackDeserialize(guildInfo.getLogoName()).getType().name();
                }
                break;
            case GUILD_LEVEL:
                guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                if (guildPlayer != null) {
                    // The remaining GUILD_* cases follow this pattern: member by name, then
                    // GuildInfo by the member's guild id, then one field rendered with toString.
                    GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildPlayer.getGuildInfoId());
                    str = guildInfo.getLevel().toString();
                }
                break;
            case GUILD_MEMBER_COUNT:
                guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                if (guildPlayer != null) {
                    GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildPlayer.getGuildInfoId());
                    str = guildInfo.getMemberCount().toString();
                }
                break;
            case GUILD_MEMBER_MAX_COUNT:
                guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                if (guildPlayer != null) {
                    GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildPlayer.getGuildInfoId());
                    str = guildInfo.getMemberMaxCount().toString();
                }
                break;
            case GUILD_MONEY:
                guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                if (guildPlayer != null) {
                    GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildPlayer.getGuildInfoId());
                    str = guildInfo.getMoney().toString();
                }
                break;
            case GUILD_PROSPERITY_DEGREE:
                guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                if (guildPlayer != null) {
                    GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildPlayer.getGuildInfoId());
                    str = guildInfo.getProsperityDegree().toString();
                }
                break;
            case GUILD_MONTH_PROSPERITY_DEGREE:
                guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                if (guildPlayer != null) {
                    GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildPlayer.getGuildInfoId());
                    str = guildInfo.getMonthProsperityDegree().toString();
                }
                break;
            default:
                break;
        }
        // Configured default and bracket text also pass through this call, together with the
        // computed value.
        return BaseUtil.replaceChatColor(str);
    }

    /**
     * Bare key, without percent signs, compared by getEnum.
     */
    public String getPlaceholder() {
        return placeholder;
    }

    /**
     * Full percent-wrapped token given when the constant is declared.
     */
    public String getDesc() {
        return desc;
    }

    PapiHandleEnum(String placeholder, String desc) {
        this.placeholder = placeholder;
        this.desc = desc;
    }

}
