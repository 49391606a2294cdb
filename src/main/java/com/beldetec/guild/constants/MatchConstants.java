package com.beldetec.guild.constants;

import com.beldetec.guild.param.GuildPvpPlayerParam;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;

/**
 * Match state shared between tasks. volatile covers only the map fields. Each map is a
 * ConcurrentHashMap, which rejects null keys and values.
 */
public class MatchConstants {

    /**
     * 预设map  防止一个公会多次加入匹配
     */
    public static volatile Map<Integer, Integer> GUILD_PVP_MATCHING_TIME_MAP = new ConcurrentHashMap<>();


    /**
     * 准备站 匹配map  key 世界id  value 玩家列表
     */
    public static volatile Map<Integer, List<UUID>> GUILD_PVP_PREPARATION_MAP = new ConcurrentHashMap<>();


    /**
     * mate 玩家当前准备站 key 玩家id  value  准备站id
     */
    public static volatile Map<UUID, Integer> GUILD_PVP_PREPARATION_LOCATION_MAP = new ConcurrentHashMap<>();

    /**
     * 出发站 玩家map  key 世界id  value 玩家列表
     */
    public static volatile Map<Integer, List<GuildPvpPlayerParam>> GUILD_PVP_START_PLAYER_MAP = new ConcurrentHashMap<>();

    /**
     * 出发站 玩家对应公会信息  key 玩家id  value 公会id
     */
    public static volatile Map<UUID, Integer> GUILD_PVP_START_GUILD_PLAYER_MAP = new ConcurrentHashMap<>();

    /**
     * 出发站 状态 key 世界id  value 0是无人占领，1是有人占领
     */
    public static volatile Map<Integer, Integer> GUILD_PVP_START_LOCATION_MAP = new ConcurrentHashMap<>();

    /**
     * 出发站 玩家未开始计时传送时的玩家位置 用于更换出发站时传送
     */
    public static volatile Map<UUID, Location> GUILD_PVP_START_PLAYER_LOCATION_MAP = new ConcurrentHashMap<>();

    /**
     * gui 预览 对应出发站信息
     */
    public static volatile Map<Integer, Location> LOOK_LOCATION = new ConcurrentHashMap<>();


    /**
     * mate pvp 开始时间
     */
    public static volatile Map<Integer, Date> START_TIME = new ConcurrentHashMap<>();
}
