package com.beldetec.guild.constants;

import com.beldetec.guild.param.GuildSeasonPvpPlayerParam;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;

/**
 * 简述：赛季常量
 * <p>
 * 详述：赛季常量
 *
 */
public class SeasonConstants {

    /**
     * 工会 赛季 准备 缓存 key：pvp地点ID val：玩家数据
     */
    public static volatile Map<Integer, List<UUID>> GUILD_PVP_PREPARATION_MAP = new ConcurrentHashMap<>();

    /**
     * 工会 赛季 开始 缓存 key：pvp地点ID  val：玩家数据
     */
    public static volatile Map<Integer, List<GuildSeasonPvpPlayerParam>> GUILD_PVP_START_PLAYER_MAP = new ConcurrentHashMap<>();

    /**
     * 工会 赛季 开始 缓存 key：玩家ID   val：pvp地点ID
     */
    public static volatile Map<UUID, Integer> GUILD_PVP_START_GUILD_PLAYER_MAP = new ConcurrentHashMap<>();

    /**
     * 工会 赛季 开始 缓存 key：玩家ID   val：出生点
     */
    public static volatile Map<UUID, Location> GUILD_PVP_START_PLAYER_LOCATION_MAP = new ConcurrentHashMap<>();

    /**
     * 旁观者出生点
     */
    public static volatile Location LOOK_LOCATION;

    /**
     * 开始时间
     */
    public static volatile Date START_TIME;

}
