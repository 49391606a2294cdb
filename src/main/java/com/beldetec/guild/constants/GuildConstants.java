/*
 * Holds shared static state and fixed strings: mutable per-player maps keyed by UUID or name, GUI
 * slot positions and command texts. The maps are plain HashMaps that commands read and write.
 * SpawnCommand uses SPAWN_WAIT_TIME for its cooldown timestamps in milliseconds and
 * SPAWN_TP_WAIT_TIME for pending-teleport flags.
 */
package com.beldetec.guild.constants;

import com.beldetec.guild.enter.GuildPlayer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GuildConstants {


    /**
     *  插件更新地址
     */
    public static final String PLUGIN_VERSION_URL = "https://api.example/repos/guild-plugin/releases/latest";

    /**
     * gui 格子位置
     */
    public static List<Integer> GUI_INDEX = Arrays.asList(20, 21, 22, 23, 24
            , 29, 30, 31, 32, 33);

    /**
     * 玩家创建公会信息
     */
    public static Map<UUID, String> CREATE_GUILD_INFO_MAP = new HashMap<>();

    /**
     * 传送前等待时间
     */
    public static Map<UUID, Long> SPAWN_WAIT_TIME = new HashMap<>();

    /**
     * 传送计时map
     */
    public static Map<UUID, Boolean> SPAWN_TP_WAIT_TIME = new HashMap<>();

    /**
     * 玩家信息
     */
    public static Map<UUID, GuildPlayer> PLAYER_GUILD_MAP = new HashMap<>();


    /**
     * 邀请信息
     */
    public static Map<String, List<Integer>> INVITATION_PLAYER_MAP = new HashMap<>();


    /**
     * api设置pvp值
     */
    public static Map<UUID, Boolean> PLAYER_API_PVP_MAP = new HashMap<>();

    /**
     * The command strings below carry no leading slash. Those that end in a space expect an
     * argument to be appended after it.
     */
    public static final String BAR = "/";

    public static final String OPEN = "plg open";

    public static final String NOTICE = "plg me notice";

    public static final String ACCEPT = "plg accept ";

    public static final String DENY = "plg deny ";

    public static final String ACTIVITY = "plg me activity ";

    public static final String ACCEPT_PVP = "plg acceptPvp";

    public static final String DENY_PVP = "plg denyPvp";

    public static final String ACCEPT_INVITATION = "plg acceptInvitation ";

    public static final String DENY_INVITATION = "plg denyInvitation ";

    public static final String GUILD_SET_SPAWN = "plg setSpawn";

    public static final String GUILD_SPAWN = "plg spawn";

    public static final String GUILD_LEAVE = "plg leave";

    public static final String GUILD_CREATE_WORLD = "plg createWorld";

    /**
     * Unlike the other command strings, this one has no "plg" prefix.
     */
    public static final String GUILD_TP_SPAWN = "spawn";



    /**
     * mate玩家客户端点击间隔时间
     */
    public static Map<UUID, Long> MATE_PVP_CLICK_WAIT_TIME = new HashMap<>();



    public static String SECRET_KEY  = "YOUR_SECRET_KEY";

}
