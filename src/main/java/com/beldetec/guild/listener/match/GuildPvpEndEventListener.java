/*
 * Handles the end of a guild PvP match through three listeners on the same end event, which Bukkit
 * runs in priority order LOWEST, LOW, then HIGH. The log handler and the buff handler run first.
 * They capture the shared start-player map from MatchConstants, and the start time, because the
 * HIGH handler later removes those entries for both guilds. The HIGH handler announces the result,
 * sends surviving online players back through endTp according to the pvpEndModel setting, pays
 * both sides the configured amounts and clears the per-guild match state. Buff restoration then
 * runs on a later main-thread tick and log writing runs asynchronously, both working from the
 * captured copies.
 */
package com.beldetec.guild.listener.match;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuildActivityType;
import com.beldetec.guild.constants.MatchConstants;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.enter.GuildPvpLog;
import com.beldetec.guild.enter.GuildPvpPlayerLog;
import com.beldetec.guild.event.GuildPvpEndEvent;
import com.beldetec.guild.lib.annotation.HandyListener;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.param.GuildPvpPlayerParam;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.service.GuildPvpLogService;
import com.beldetec.guild.service.GuildPvpPlayerLogService;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.guild.util.KitPvpUtil;
import com.beldetec.guild.util.LeatherUtil;
import com.beldetec.playerrace.api.PlayerRaceApi;
import com.beldetec.playertitle.api.PlayerTitleApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.scheduler.BukkitRunnable;

@HandyListener
public class GuildPvpEndEventListener implements Listener {

    /**
     * 公会pvp结束
     * 公会pvp 结束时回去的位置
     *
     * @param event
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onGuildPvpEnd(GuildPvpEndEvent event) {
        Integer failGuildId = event.getFailGuildId();
        Integer winGuildId = event.getWinGuildId();

        // Both ids go to one lookup; if either guild has no record, its name stays empty in every
        // message below.
        List<Integer> guildIdList = Arrays.asList(failGuildId, winGuildId);
        List<GuildInfo> guildInfoList = GuildInfoService.getInstance().findByIds(guildIdList);
        String failGuildName = "";
        String winGuildName = "";
        // Any record whose id is not the losing guild's is taken as the winner, so if both ids are
        // equal only failGuildName gets filled.
        for (GuildInfo guildInfo : guildInfoList) {
            if (guildInfo.getId().equals(failGuildId)) {
                failGuildName = guildInfo.getGuildName();
                continue;
            }
            winGuildName = guildInfo.getGuildName();
        }

        List<GuildPvpPlayerParam> allPlayerList = new ArrayList<>();
        // Winners are added before losers, so titles and teleports reach the winning side first;
        // the lists themselves stay in the shared map until the cleanup loop at the end of this
        // method.
        List<GuildPvpPlayerParam> winPlayerList = MatchConstants.GUILD_PVP_START_PLAYER_MAP.getOrDefault(winGuildId, new ArrayList<GuildPvpPlayerParam>());
        List<GuildPvpPlayerParam> failPlayerList = MatchConstants.GUILD_PVP_START_PLAYER_MAP.getOrDefault(failGuildId, new ArrayList<GuildPvpPlayerParam>());
        // The spectator point is looked up by the winning guild's id only; when none was stored it
        // is null, which endTp handles as its own case.
        final Location lookLocation = MatchConstants.LOOK_LOCATION.get(winGuildId);
        allPlayerList.addAll(winPlayerList);
        allPlayerList.addAll(failPlayerList);
        List<String> uuidList = new ArrayList<>();
        for (GuildPvpPlayerParam guildPvpPlayerParam : allPlayerList) {
            // Every participant's UUID is collected whether online or not, so offline players are
            // still paid further down.
            uuidList.add(guildPvpPlayerParam.getPlayerUuid().toString());
            // The start location is read before its map entry is removed just below, and is then
            // passed to endTp as the return point.
            Location location = MatchConstants.GUILD_PVP_START_PLAYER_LOCATION_MAP.get(guildPvpPlayerParam.getPlayerUuid());
            MatchConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.remove(guildPvpPlayerParam.getPlayerUuid());
            MatchConstants.GUILD_PVP_START_PLAYER_LOCATION_MAP.remove(guildPvpPlayerParam.getPlayerUuid());

            Player guildOnlinePlayer = Bukkit.getPlayer(guildPvpPlayerParam.getPlayerUuid());
            // Offline players get no title and no teleport, but their per-player entries have
            // already been cleared above.
            if (guildOnlinePlayer == null || !guildOnlinePlayer.isOnline()) {
                continue;
            }
            String matePvpTitleMsg = ConfigUtil.ACTIVITY_CONFIG.getString("matePvpTitleMsg");
            String matePvpFinishSubTitleMsg = ConfigUtil.ACTIVITY_CONFIG.getString("matePvpFinishSubTitleMsg", "${win}")
                    .replace("${win}", winGuildName).replace("${fail}", failGuildName);
            MessageApi.sendTitle(guildOnlinePlayer, matePvpTitleMsg, matePvpFinishSubTitleMsg);
            // A player at zero health when the match ends still sees the title but is not moved.
            if (guildOnlinePlayer.getHealth() <= 0) {
                continue;
            }
            endTp(lookLocation, guildPvpPlayerParam, location, guildOnlinePlayer);
        }

        // The server-wide announcement is sent only when the configured text passes
        // StrUtil.isNotEmpty, with ${win} and ${fail} filled as in the title.
        String matePvpFinishAllMsg = ConfigUtil.ACTIVITY_CONFIG.getString("matePvpFinishAllMsg");
        if (StrUtil.isNotEmpty(matePvpFinishAllMsg)) {
            MessageApi.sendAllMessage(matePvpFinishAllMsg.replace("${win}", winGuildName).replace("${fail}", failGuildName));
        }

        // 战败玩家和胜利玩家 增加金币 并发送通知
        List<GuildPlayer> guildPlayerList = GuildPlayerService.getInstance().findByPlayerUuids(uuidList);
        // Grouping by each player's stored guild id splits the payout, so a participant with no
        // returned record, or whose record points at neither guild, is not paid.
        Map<Integer, List<GuildPlayer>> guildPlayerMap = guildPlayerList.stream()
                .collect(Collectors.groupingBy(GuildPlayer::getGuildInfoId));

        int matePvpFail = ConfigUtil.ACTIVITY_CONFIG.getInt("matePvpFail");
        // The ${money} placeholder shows the same amount that is added; e.g. matePvpFail set to 50
        // adds 50 to each losing member and the message reads 50.
        String matePvpFailMsg = ConfigUtil.ACTIVITY_CONFIG.getString("matePvpFailMsg", "").replace("${money}", matePvpFail + "");
        for (GuildPlayer guildPlayer : guildPlayerMap.getOrDefault(failGuildId, new ArrayList<GuildPlayer>())) {
            GuildPlayerService.getInstance().addMoneyById(guildPlayer.getId(), matePvpFail);
            MessageApi.sendMessage(guildPlayer.getPlayerName(), matePvpFailMsg);
        }
        int matePvpWin = ConfigUtil.ACTIVITY_CONFIG.getInt("matePvpWin");
        String matePvpWinMsg = ConfigUtil.ACTIVITY_CONFIG.getString("matePvpWinMsg", "").replace("${money}", matePvpWin + "");
        for (GuildPlayer guildPlayer : guildPlayerMap.getOrDefault(winGuildId, new ArrayList<GuildPlayer>())) {
            GuildPlayerService.getInstance().addMoneyById(guildPlayer.getId(), matePvpWin);
            MessageApi.sendMessage(guildPlayer.getPlayerName(), matePvpWinMsg);
        }

        // Per-guild state is cleared last for both guilds; the LOWEST and LOW handlers captured
        // what they need before this runs, so their scheduled tasks are unaffected.
        for (Integer guildId : guildIdList) {
            MatchConstants.GUILD_PVP_START_PLAYER_MAP.remove(guildId);
            MatchConstants.GUILD_PVP_START_LOCATION_MAP.remove(guildId);
            MatchConstants.START_TIME.remove(guildId);
            MatchConstants.LOOK_LOCATION.remove(guildId);
        }
    }

    /**
     * Picks where a surviving online player goes from the pvpEndModel setting, which defaults to
     * "default". "default" returns the player to the recorded start location. "lookLocation" sends
     * them to the winner's spectator point, falling back to the start location when there is none.
     * "spawn" makes the player run the spawn command. These three modes leave a player flagged
     * dead in the match, or at zero health, where they are. Any other value is run as a command by
     * the player with no such check.
     */
    private void endTp(Location lookLocation, GuildPvpPlayerParam guildPvpPlayerParam, Location location, Player guildOnlinePlayer) {
        String pvpEndModel = ConfigUtil.CONFIG.getString("pvpEndModel", "default");
        switch (pvpEndModel) {
            case "default":
                // Both branches teleport to the start location, so in this mode the spectator
                // point has no effect.
                if (lookLocation == null && !guildPvpPlayerParam.getIsDeath()
                        && guildOnlinePlayer.getHealth() > 0) {
                    guildOnlinePlayer.teleport(location);
                } else if (lookLocation != null && !guildPvpPlayerParam.getIsDeath()
                        && guildOnlinePlayer.getHealth() > 0) {
                    guildOnlinePlayer.teleport(location);
                }
                break;
            case "lookLocation":
                if (lookLocation == null && !guildPvpPlayerParam.getIsDeath()
                        && guildOnlinePlayer.getHealth() > 0) {
                    guildOnlinePlayer.teleport(location);
                } else if (lookLocation != null && !guildPvpPlayerParam.getIsDeath()
                        && guildOnlinePlayer.getHealth() > 0) {
                    guildOnlinePlayer.teleport(lookLocation);
                }
                break;
            case "spawn":
                if (lookLocation == null && !guildPvpPlayerParam.getIsDeath()
                        && guildOnlinePlayer.getHealth() > 0) {
                    guildOnlinePlayer.performCommand("spawn");
                } else if (lookLocation != null && !guildPvpPlayerParam.getIsDeath()
                        && guildOnlinePlayer.getHealth() > 0) {
                    guildOnlinePlayer.performCommand("spawn");
                }
                break;
            // For example, pvpEndModel set to home makes each surviving online player run the home
            // command.
            default:
                // 其他指令
                guildOnlinePlayer.performCommand(pvpEndModel);
                break;
        }
    }

    /**
     * 公会pvp结束 开始减buff
     *
     * @param event
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onGuildPvpEndBuff(GuildPvpEndEvent event) {
        Integer winGuildId = event.getWinGuildId();
        Integer failGuildId = event.getFailGuildId();
        final List<GuildPvpPlayerParam> pvpPlayerParamList = new ArrayList<>();
        // The map is copied and both lists are read into pvpPlayerParamList now: at LOW priority
        // this runs before onGuildPvpEnd removes both guilds' entries, and the task later reads
        // only this list.
        final Map<Integer, List<GuildPvpPlayerParam>> guildPvpStartPlayerMap = new HashMap<>(MatchConstants.GUILD_PVP_START_PLAYER_MAP);
        pvpPlayerParamList.addAll(guildPvpStartPlayerMap.getOrDefault(winGuildId, new ArrayList<GuildPvpPlayerParam>()));
        pvpPlayerParamList.addAll(guildPvpStartPlayerMap.getOrDefault(failGuildId, new ArrayList<GuildPvpPlayerParam>()));

        // runTask schedules the restoration on the main server thread on a later tick, after every
        // handler of this end event has finished.
        new BukkitRunnable() {
            @Override
            public void run() {
                for (GuildPvpPlayerParam guildPvpPlayerParam : pvpPlayerParamList) {
                    UUID playerUuid = guildPvpPlayerParam.getPlayerUuid();
                    Player guildOnlinePlayer = Bukkit.getPlayer(playerUuid);
                    if (guildOnlinePlayer == null || !guildOnlinePlayer.isOnline()) {
                        continue;
                    }
                    // buff还原
                    if (ConfigUtil.KIT_PVP_CONFIG.getBoolean("maxHealth.enable", false)) {
                        // 减血量
                        Double maxHealth = KitPvpUtil.GUILD_PVP_START_PLAYER_HEALTH_MAP.get(playerUuid);
                        // The max health recorded at match start is put back, and its entry is
                        // then removed so each record is used once.
                        guildOnlinePlayer.setMaxHealth(maxHealth);
                        KitPvpUtil.GUILD_PVP_START_PLAYER_HEALTH_MAP.remove(playerUuid);
                    }
                    // The plugin-level USE_TITLE flag and the playerTitleBuff setting (default
                    // true) must both hold before the title buff is applied again.
                    if (PlayerGuild.USE_TITLE && ConfigUtil.KIT_PVP_CONFIG.getBoolean("playerTitleBuff", true)) {
                        PlayerTitleApi.getInstance().setBuff(guildOnlinePlayer);
                        MessageApi.sendMessage(guildOnlinePlayer, ConfigUtil.KIT_PVP_CONFIG.getString("playerTitleBuffOnMsg"));
                    }
                    // Race buffs are reset only when USE_RACE is set and playerRaceBuff (default
                    // true) is enabled.
                    if (PlayerGuild.USE_RACE && ConfigUtil.KIT_PVP_CONFIG.getBoolean("playerRaceBuff", true)) {
                        PlayerRaceApi.getInstance().resetPlayerRace(guildOnlinePlayer);
                        MessageApi.sendMessage(guildOnlinePlayer, ConfigUtil.KIT_PVP_CONFIG.getString("playerRaceBuffOnMsg"));
                    }

                    // Equipment is restored only when the equipment setting is on; it defaults to
                    // false.
                    if (ConfigUtil.KIT_PVP_CONFIG.getBoolean("equipment", false)) {
                        LeatherUtil.getInstance().setPlayerItemStack(guildOnlinePlayer);
                    }
                }
            }
        }.runTask(PlayerGuild.getInstance());
    }

    /**
     * 公会pvp结束 开始写日志
     *
     * @param event
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onGuildPvpEndLog(GuildPvpEndEvent event) {
        // Copied at LOWEST priority, so both guilds' player lists are still present when the
        // asynchronous task reads them.
        final Map<Integer, List<GuildPvpPlayerParam>> guildPvpStartPlayerMap = new HashMap<>(MatchConstants.GUILD_PVP_START_PLAYER_MAP);
        // Both sides use the failing guild's start time. It is read now, before onGuildPvpEnd
        // removes it, and without an entry the current time is used.
        final Date startTime = MatchConstants.START_TIME.getOrDefault(event.getFailGuildId(), new Date());
        // runTaskAsynchronously runs the database writes off the main server thread.
        new BukkitRunnable() {
            @Override
            public void run() {
                // 失败方日志
                Date endTime = new Date();
                // The endTime just taken is shared by both guild records and every player record,
                // so the two sides log identical start and end times.
                Integer failGuildId = event.getFailGuildId();
                GuildInfo failGuildInfo = GuildInfoService.getInstance().findById(failGuildId);
                List<GuildPvpPlayerParam> failPvpPlayerParamList = guildPvpStartPlayerMap.getOrDefault(failGuildId, new ArrayList<GuildPvpPlayerParam>());

                GuildPvpLog failGuildPvpLog = new GuildPvpLog();
                failGuildPvpLog.setType(GuildActivityType.MATCH.getType());
                failGuildPvpLog.setGuildInfoId(failGuildId);
                failGuildPvpLog.setGuildInfoName(failGuildInfo.getGuildName());
                failGuildPvpLog.setStartTime(startTime);
                failGuildPvpLog.setResult(false);
                failGuildPvpLog.setEndTime(endTime);
                // add returns the id that each player row stores to link to this guild record, so
                // the guild row has to be written before its players.
                int failGuildPvpLogId = GuildPvpLogService.getInstance().add(failGuildPvpLog);
                for (GuildPvpPlayerParam guildPvpPlayerParam : failPvpPlayerParamList) {
                    GuildPvpPlayerLog guildPvpPlayerLog = new GuildPvpPlayerLog();
                    guildPvpPlayerLog.setGuildPvpLogId(failGuildPvpLogId);
                    guildPvpPlayerLog.setGuildInfoId(failGuildId);
                    guildPvpPlayerLog.setGuildInfoName(failGuildInfo.getGuildName());
                    guildPvpPlayerLog.setPlayerName(guildPvpPlayerParam.getPlayerName());
                    guildPvpPlayerLog.setPlayerUuid(guildPvpPlayerParam.getPlayerUuid().toString());
                    guildPvpPlayerLog.setKill(guildPvpPlayerParam.getKill());
                    // Every player on the losing side is logged with one death, whatever their
                    // isDeath flag says.
                    guildPvpPlayerLog.setDie(1);
                    guildPvpPlayerLog.setStartTime(startTime);
                    guildPvpPlayerLog.setEndTime(endTime);
                    GuildPvpPlayerLogService.getInstance().add(guildPvpPlayerLog);
                }

                // 胜利方日志
                Integer winGuildId = event.getWinGuildId();
                GuildInfo winGuildInfo = GuildInfoService.getInstance().findById(winGuildId);
                List<GuildPvpPlayerParam> winPvpPlayerParamList = guildPvpStartPlayerMap.getOrDefault(winGuildId, new ArrayList<GuildPvpPlayerParam>());

                GuildPvpLog winGuildPvpLog = new GuildPvpLog();
                winGuildPvpLog.setType(GuildActivityType.MATCH.getType());
                winGuildPvpLog.setGuildInfoId(winGuildId);
                winGuildPvpLog.setGuildInfoName(winGuildInfo.getGuildName());
                winGuildPvpLog.setStartTime(startTime);
                winGuildPvpLog.setResult(true);
                winGuildPvpLog.setEndTime(endTime);
                int winGuildPvpLogId = GuildPvpLogService.getInstance().add(winGuildPvpLog);
                for (GuildPvpPlayerParam guildPvpPlayerParam : winPvpPlayerParamList) {
                    GuildPvpPlayerLog guildPvpPlayerLog = new GuildPvpPlayerLog();
                    guildPvpPlayerLog.setGuildPvpLogId(winGuildPvpLogId);
                    guildPvpPlayerLog.setGuildInfoId(winGuildId);
                    guildPvpPlayerLog.setGuildInfoName(winGuildInfo.getGuildName());
                    guildPvpPlayerLog.setPlayerName(guildPvpPlayerParam.getPlayerName());
                    guildPvpPlayerLog.setPlayerUuid(guildPvpPlayerParam.getPlayerUuid().toString());
                    guildPvpPlayerLog.setKill(guildPvpPlayerParam.getKill());
                    // Winners record a death only when their isDeath flag is set.
                    guildPvpPlayerLog.setDie(guildPvpPlayerParam.getIsDeath() ? 1 : 0);
                    guildPvpPlayerLog.setStartTime(startTime);
                    guildPvpPlayerLog.setEndTime(endTime);
                    GuildPvpPlayerLogService.getInstance().add(guildPvpPlayerLog);
                }
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }
}
