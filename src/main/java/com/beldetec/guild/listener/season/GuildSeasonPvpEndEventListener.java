/*
 * Handles the end of a guild's run in season PvP, one event per placed guild. Bukkit calls the
 * four handlers in priority order: LOWEST queues an async write of the guild and player result
 * logs, LOW restores champion players' stats on the next tick, HIGH pays rewards, broadcasts the
 * result and, for rank 1, moves players out and clears the season state, and HIGHEST queues an
 * async sign-up of every guild for rank 1. A rank 2 event fires a rank 1 event for each guild
 * still in the season map, so the champion's handlers run nested inside it.
 */
package com.beldetec.guild.listener.season;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuildActivityType;
import com.beldetec.guild.constants.SeasonConstants;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPvp;
import com.beldetec.guild.enter.GuildPvpLog;
import com.beldetec.guild.enter.GuildPvpPlayerLog;
import com.beldetec.guild.event.GuildSeasonPvpEndEvent;
import com.beldetec.guild.lib.annotation.HandyListener;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.param.GuildSeasonPvpPlayerParam;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.service.GuildPvpLogService;
import com.beldetec.guild.service.GuildPvpPlayerLogService;
import com.beldetec.guild.service.GuildPvpService;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.guild.util.KitPvpUtil;
import com.beldetec.guild.util.LeatherUtil;
import com.beldetec.playerrace.api.PlayerRaceApi;
import com.beldetec.playertitle.api.PlayerTitleApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * @Description 公会赛季PVP结束事件监听器
 */
@HandyListener
public class GuildSeasonPvpEndEventListener implements Listener {

    /**
     * @Description 保存数据
     * @param event GuildSeasonPvpEndEvent
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onGuildSeasonPvpEndLog(GuildSeasonPvpEndEvent event) {
        Integer guildId = event.getGuildId();
        Integer rank = event.getRank();
        List<GuildSeasonPvpPlayerParam> playerParams = event.getPlayerParams();
        // Read now too: the HIGH-priority handler resets START_TIME for rank 1 before the async
        // task runs.
        Date seasonStartTime = SeasonConstants.START_TIME;
        // The database writes run off the main thread, so the handlers that follow may finish
        // before the logs are stored.
        new BukkitRunnable() {
            @Override
            public void run() {
                // End time is taken when the task runs, not when the event was fired.
                Date endTime = new Date();
                // Without a recorded start, the current time is the fallback.
                Date startTime = seasonStartTime;
                if (startTime == null) {
                    startTime = new Date();
                }
                GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildId);
                GuildPvpLog guildPvpLog = new GuildPvpLog();
                guildPvpLog.setType(GuildActivityType.SEASON.getType());
                guildPvpLog.setGuildInfoId(guildId);
                guildPvpLog.setGuildInfoName(guildInfo.getGuildName());
                guildPvpLog.setStartTime(startTime);
                guildPvpLog.setSeason(event.getSeason());
                guildPvpLog.setRank(rank);
                guildPvpLog.setEndTime(endTime);
                // The returned id links every player row to this guild log, so the guild log has
                // to be added first.
                int guildPvpLogId = GuildPvpLogService.getInstance().add(guildPvpLog);
                for (GuildSeasonPvpPlayerParam playerParam : playerParams) {
                    GuildPvpPlayerLog guildPvpPlayerLog = new GuildPvpPlayerLog();
                    guildPvpPlayerLog.setGuildPvpLogId(guildPvpLogId);
                    guildPvpPlayerLog.setGuildInfoId(guildId);
                    guildPvpPlayerLog.setGuildInfoName(guildInfo.getGuildName());
                    guildPvpPlayerLog.setPlayerName(playerParam.getPlayerName());
                    guildPvpPlayerLog.setPlayerUuid(playerParam.getPlayerUuid().toString());
                    guildPvpPlayerLog.setKill(playerParam.getKill());
                    // Death is stored as 1 or 0, not as a count.
                    guildPvpPlayerLog.setDie(playerParam.getIsDeath() ? 1 : 0);
                    guildPvpPlayerLog.setStartTime(startTime);
                    guildPvpPlayerLog.setEndTime(endTime);
                    GuildPvpPlayerLogService.getInstance().add(guildPvpPlayerLog);
                }
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }

    /**
     * @Description 冠军产生后恢复参赛玩家的血量、称号、种族和装备
     * @param event GuildSeasonPvpEndEvent
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onGuildSeasonPvpEndBuff(GuildSeasonPvpEndEvent event) {
        // Ranks above 1 only finish one guild; restoring everyone waits for the rank 1 event,
        // which the rank 2 event fires.
        if (event.getRank() > 1) {
            return;
        }
        // Copied now because the HIGH-priority handler clears this map for rank 1 before the task
        // gets to read it on the next tick.
        Map<UUID, Integer> guildPvpStartPlayerMap = new HashMap<>(SeasonConstants.GUILD_PVP_START_GUILD_PLAYER_MAP);
        new BukkitRunnable() {
            @Override
            public void run() {
                for (UUID playerUuid : guildPvpStartPlayerMap.keySet()) {
                    Player guildOnlinePlayer = Bukkit.getPlayer(playerUuid);
                    // Players who are offline at the end are skipped and get nothing restored
                    // here.
                    if (guildOnlinePlayer == null || !guildOnlinePlayer.isOnline()) {
                        continue;
                    }
                    if (ConfigUtil.KIT_PVP_CONFIG.getBoolean("maxHealth.enable", false)) {
                        // The max health saved for the player at the start is put back, then
                        // removed from the map so it is not applied again.
                        Double maxHealth = KitPvpUtil.GUILD_PVP_START_PLAYER_HEALTH_MAP.get(playerUuid);
                        guildOnlinePlayer.setMaxHealth(maxHealth);
                        KitPvpUtil.GUILD_PVP_START_PLAYER_HEALTH_MAP.remove(playerUuid);
                    }
                    // Title and race effects come back only when those plugins are in use and
                    // their flags allow it; both flags default to true.
                    if (PlayerGuild.USE_TITLE && ConfigUtil.KIT_PVP_CONFIG.getBoolean("playerTitleBuff", true)) {
                        PlayerTitleApi.getInstance().setBuff(guildOnlinePlayer);
                        MessageApi.sendMessage(guildOnlinePlayer, ConfigUtil.KIT_PVP_CONFIG.getString("playerTitleBuffOnMsg"));
                    }
                    if (PlayerGuild.USE_RACE && ConfigUtil.KIT_PVP_CONFIG.getBoolean("playerRaceBuff", true)) {
                        PlayerRaceApi.getInstance().resetPlayerRace(guildOnlinePlayer);
                        MessageApi.sendMessage(guildOnlinePlayer, ConfigUtil.KIT_PVP_CONFIG.getString("playerRaceBuffOnMsg"));
                    }
                    // Equipment is restored only when the equipment flag is set; it defaults to
                    // false.
                    if (ConfigUtil.KIT_PVP_CONFIG.getBoolean("equipment", false)) {
                        LeatherUtil.getInstance().setPlayerItemStack(guildOnlinePlayer);
                    }
                }
            }
        }.runTask(PlayerGuild.getInstance());
    }

    /**
     * @Description 发放赛季奖励
     * @param event GuildSeasonPvpEndEvent
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onGuildSeasonPvpEnd(GuildSeasonPvpEndEvent event) {
        Integer guildId = event.getGuildId();
        List<GuildSeasonPvpPlayerParam> playerParams = event.getPlayerParams();
        Integer rank = event.getRank();
        GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildId);

        // 排名
        String content = "all";
        // Ranks 1 to 3 have their own reward sections and any lower rank uses all. Example: rank 2
        // reads season.reward.2.guildMoney, while rank 5 reads season.reward.all.guildMoney.
        if (rank <= 3) {
            content = rank.toString();
        }

        // 奖励
        int guildMoney = ConfigUtil.ACTIVITY_CONFIG.getInt("season.reward." + content + ".guildMoney");
        int guildActive = ConfigUtil.ACTIVITY_CONFIG.getInt("season.reward." + content + ".guildActive");
        // getInt returns 0 for a missing key, so an absent reward adds nothing.
        int playerMoney = ConfigUtil.ACTIVITY_CONFIG.getInt("season.reward." + content + ".playerMoney");

        String endMsg = ConfigUtil.ACTIVITY_CONFIG.getString("season.endMsg", "${win}");
        // Each placeholder is replaced in turn; with no endMsg set, the default ${win} broadcasts
        // just the guild name.
        String replaceEndMsg = endMsg.replace("${win}", guildInfo.getGuildName()).replace("${rank}", rank.toString()).replace("${guildMoney}", guildMoney + "").replace("${guildActive}", guildActive + "").replace("${playerMoney}", playerMoney + "");
        MessageApi.sendAllMessage(replaceEndMsg);
        // 队员加钱
        for (GuildSeasonPvpPlayerParam pvpPlayerParam : playerParams) {
            // Money is credited by name to every entry in the event's player list, whether or not
            // that player is online.
            GuildPlayerService.getInstance().addMoneyByName(pvpPlayerParam.getPlayerName(), playerMoney);
        }
        // 公会加钱和活跃度
        GuildInfoService.getInstance().addMoneyById(guildId, guildMoney);
        GuildInfoService.getInstance().addProsperityDegreeById(guildId, guildActive);

        // 赛季结束
        if (rank == 1) {
            // Every player with a saved start location is moved; players who are offline or dead
            // are skipped and stay where they are.
            for (UUID playerUuid : SeasonConstants.GUILD_PVP_START_PLAYER_LOCATION_MAP.keySet()) {
                Player guildOnlinePlayer = Bukkit.getPlayer(playerUuid);
                if (guildOnlinePlayer == null || !guildOnlinePlayer.isOnline() || guildOnlinePlayer.getHealth() <= 0) {
                    continue;
                }
                // pvpEndModel picks the destination: default returns the player to their saved
                // start location, lookLocation sends them to LOOK_LOCATION, spawn runs the spawn
                // command, and any other value is run as a command by the player.
                String pvpEndModel = ConfigUtil.CONFIG.getString("pvpEndModel", "default");
                switch (pvpEndModel) {
                    case "default":
                        guildOnlinePlayer.teleport(SeasonConstants.GUILD_PVP_START_PLAYER_LOCATION_MAP.get(playerUuid));
                        break;
                    case "lookLocation":
                        guildOnlinePlayer.teleport(SeasonConstants.LOOK_LOCATION);
                        break;
                    case "spawn":
                        guildOnlinePlayer.performCommand("spawn");
                        break;
                    default:
                        guildOnlinePlayer.performCommand(pvpEndModel);
                        break;
                }
            }
            // Clearing has to follow the teleports because the default model reads the location
            // map; this reset is also why the LOWEST and LOW handlers copy START_TIME and the
            // player map before it runs.
            SeasonConstants.GUILD_PVP_START_PLAYER_LOCATION_MAP.clear();
            SeasonConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.clear();
            SeasonConstants.GUILD_PVP_START_PLAYER_MAP.clear();
            SeasonConstants.START_TIME = null;
            SeasonConstants.LOOK_LOCATION = null;
        }

        // 第二名产生后, 剩余的公会即为第一名
        if (rank == 2) {
            // Guilds still left in GUILD_PVP_START_PLAYER_MAP are treated as first; each gets a
            // rank 1 event with its own player list, and callEvent runs every handler for it
            // before this loop moves on.
            for (Integer winGuildId : SeasonConstants.GUILD_PVP_START_PLAYER_MAP.keySet()) {
                List<GuildSeasonPvpPlayerParam> guildSeasonPvpPlayerParams = SeasonConstants.GUILD_PVP_START_PLAYER_MAP.get(winGuildId);
                Bukkit.getServer().getPluginManager().callEvent(new GuildSeasonPvpEndEvent(winGuildId, 1, guildSeasonPvpPlayerParams, event.getSeason()));
            }
        }

    }

    /**
     * @Description 冠军产生后为所有公会自动报名赛季PVP
     * @param event GuildSeasonPvpEndEvent
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onGuildSeasonPvpEndAutoJoin(GuildSeasonPvpEndEvent event) {
        // Only a rank 1 event signs the guilds up.
        if (event.getRank() > 1) {
            return;
        }
        new BukkitRunnable() {
            @Override
            public void run() {
                List<GuildInfo> guildInfoList = GuildInfoService.getInstance().findAll();
                // With no guilds stored there is nothing to add.
                if (CollUtil.isEmpty(guildInfoList)) {
                    return;
                }
                List<GuildPvp> guildPvpList = new ArrayList<>();
                for (GuildInfo guildInfo : guildInfoList) {
                    GuildPvp guildPvp = new GuildPvp();
                    // findSeason is called once per guild; every row is marked joined but not
                    // started.
                    guildPvp.setSeason(GuildPvpService.getInstance().findSeason());
                    guildPvp.setGuildInfoId(guildInfo.getId());
                    guildPvp.setIsJoin(true);
                    guildPvp.setIsStart(false);
                    guildPvpList.add(guildPvp);
                }
                // All rows are written through a single batch call.
                GuildPvpService.getInstance().batchAdd(guildPvpList);
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }

}
