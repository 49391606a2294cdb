/*
 * Schedules the guild plugin's recurring jobs. init starts three asynchronous Bukkit timers: a
 * sacred-stone timer that adds prosperity for online members, an hourly timer that resets monthly
 * prosperity, and a one-minute timer that runs four date and time checks in turn. Those checks
 * cover the season PVP start, the weekly task refresh, the weekly task rewards and the daily
 * upkeep. Each check compares the current weekday or "HH:mm" with a target, so it does its work
 * only in the minute that matches. Guild data is read and changed only through the service
 * singletons, and outside events are fired through GuildUtil.
 */
package com.beldetec.guild.util;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuildActivityType;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.enter.GuildPvp;
import com.beldetec.guild.enter.GuildPvpLocation;
import com.beldetec.guild.enter.GuildTask;
import com.beldetec.guild.hook.PlayerTaskUtil;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.core.DateUtil;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.service.GuildPvpLocationService;
import com.beldetec.guild.service.GuildPvpService;
import com.beldetec.guild.service.GuildTaskService;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class GuildRunTaskTimer {

    /**
     * One single-permit semaphore guards each per-minute check. A call that finds the permit
     * already held returns at once, so an overlapping run of the same check is skipped, not
     * queued.
     */
    private static final Semaphore SEASON_PVP_TASK_LOCK = new Semaphore(1);
    private static final Semaphore GUILD_TASK_REFRESH_LOCK = new Semaphore(1);
    private static final Semaphore GUILD_TASK_REWARD_LOCK = new Semaphore(1);
    private static final Semaphore MAINTENANCE_FUNDS_LOCK = new Semaphore(1);

    /**
     * Call this once at plugin start. Each call schedules a new set of timers.
     */
    public static void init() {
        guildSacredStone();
        clearMonthProsperityDegree();
        BukkitRunnable runnable = new BukkitRunnable() {
            @Override
            public void run() {
                seasonPvpTask();
                guildTaskRefresh();
                guildTaskReward();
                guildMaintenanceFunds();
            }
        };
        // The timer starts with no delay and repeats every 1200 ticks, which is one minute at 20
        // ticks per second. That matches the "HH:mm" resolution the checks compare against.
        runnable.runTaskTimerAsynchronously(PlayerGuild.getInstance(), 0L, 1200L);
    }

    /**
     * 检测赛季公会战开始(每分钟运行一次)
     */
    @SuppressWarnings("all")
    private static void seasonPvpTask() {
        // tryAcquire does not block. Because the release sits in the finally block, every early
        // return below still hands back the permit.
        if (!SEASON_PVP_TASK_LOCK.tryAcquire()) {
            return;
        }
        try {
            int startDate = ConfigUtil.ACTIVITY_CONFIG.getInt("seasonPvp.startDate");
            Integer todayWeek = DateUtil.dayOfWeekEnum(new Date());
            // Both sides are compared as numbers because todayWeek is unboxed against the int. A
            // null from dayOfWeekEnum would throw here.
            if (todayWeek != startDate) {
                return;
            }
            String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
            String startTime = ConfigUtil.ACTIVITY_CONFIG.getString("seasonPvp.startTime", "");
            List<String> remindTimeList = ConfigUtil.ACTIVITY_CONFIG.getStringList("seasonPvp.remindTime");
            // Reminders go out at any listed minute on the start day, and this happens before the
            // enable flag is checked. The message is read from the "season." key, not
            // "seasonPvp.", and its ${time} placeholder becomes the configured start time.
            if (CollUtil.isNotEmpty(remindTimeList) && remindTimeList.contains(time)) {
                String seasonPvpRemindMsg = ConfigUtil.ACTIVITY_CONFIG.getString("season.seasonPvpRemindMsg");
                if (StrUtil.isNotEmpty(seasonPvpRemindMsg)) {
                    seasonPvpRemindMsg = seasonPvpRemindMsg.replace("${time}", startTime);
                    MessageApi.sendAllMessage(seasonPvpRemindMsg);
                }
            }
            if (!time.equals(startTime)) {
                return;
            }
            // The enable flag defaults to true, so a missing key still lets the season start at
            // startTime.
            if (!ConfigUtil.ACTIVITY_CONFIG.getBoolean("seasonPvp.enable", true)) {
                return;
            }
            startSeason();
        } finally {
            SEASON_PVP_TASK_LOCK.release();
        }
    }

    /**
     * 开始赛季公会战
     */
    public static void startSeason() {
        List<GuildPvp> guildPvpList = GuildPvpService.getInstance().findBySeason();
        if (CollUtil.isEmpty(guildPvpList)) {
            MessageApi.sendAllMessage(ConfigUtil.ACTIVITY_CONFIG.getString("seasonNoMsg"));
            return;
        }
        for (GuildPvp guildPvp : guildPvpList) {
            guildPvp.setIsStart(true);
            guildPvp.setStartTime(new Date());
            GuildPvpService.getInstance().update(guildPvp);
        }
        // Only guilds whose isJoin flag is set stay in the list. The broadcast below uses the same
        // "seasonNoMsg" as the empty-season case.
        guildPvpList = guildPvpList.stream().filter(GuildPvp::getIsJoin).collect(Collectors.toList());
        if (CollUtil.isEmpty(guildPvpList)) {
            MessageApi.sendAllMessage(ConfigUtil.ACTIVITY_CONFIG.getString("seasonNoMsg"));
            return;
        }
        List<Integer> guildInfoIdList = guildPvpList.stream().map(GuildPvp::getGuildInfoId).collect(Collectors.toList());
        List<GuildInfo> guildInfoList = GuildInfoService.getInstance().findByIds(guildInfoIdList);
        List<String> guildInfoNameList = guildInfoList.stream().map(GuildInfo::getGuildName).collect(Collectors.toList());
        // The season number comes from the first joined record. This assumes every record from
        // findBySeason belongs to the same season.
        Integer season = guildPvpList.get(0).getSeason();
        MessageApi.sendConsoleMessage("第" + season + "赛季公会战开始, 参赛公会:" + CollUtil.listToStr(guildInfoNameList));
        // The start is logged to the console before this check, so a season with one entrant is
        // still recorded. It then gets the no-season broadcast instead of the event.
        if (guildPvpList.size() < 2) {
            MessageApi.sendAllMessage(ConfigUtil.ACTIVITY_CONFIG.getString("seasonNoMsg"));
            return;
        }
        // The event needs at least one configured SEASON arena. Without one, players get the
        // location config's message and no event fires.
        List<GuildPvpLocation> seasonLocationList = GuildPvpLocationService.getInstance().findByType(GuildActivityType.SEASON.getType());
        if (CollUtil.isEmpty(seasonLocationList)) {
            MessageApi.sendAllMessage(ConfigUtil.PVP_LOCATION_CONFIG.getString("noSeasonLocation"));
            return;
        }
        GuildUtil.callGuildSeasonPvpPreparationEvent(guildPvpList.stream().map(GuildPvp::getGuildInfoId).collect(Collectors.toList()), season);
    }

    /**
     * 公会周任务奖励
     */
    private static void guildTaskReward() {
        if (!GUILD_TASK_REWARD_LOCK.tryAcquire()) {
            return;
        }
        try {
            Integer todayWeek = DateUtil.dayOfWeekEnum(new Date());
            // The weekday defaults to 7 and the time defaults to "23:00" when the task config
            // leaves them out.
            if (todayWeek != ConfigUtil.TASK_CONFIG.getInt("startDate", 7)) {
                return;
            }
            String startTime = ConfigUtil.TASK_CONFIG.getString("startTime", "23:00");
            String time = DateUtil.format(new Date(), "HH:mm");
            if (!startTime.equals(time)) {
                return;
            }
            MessageApi.sendConsoleMessage("公会任务 开始结算时间:星期" + todayWeek + " " + time);
            // These are the completed tasks to pay out this week, as the console line below
            // reports.
            List<GuildTask> seasonTask = GuildTaskService.getInstance().findSeasonTask();
            MessageApi.sendConsoleMessage("公会任务 本周完成任务数量" + seasonTask.size());
            if (CollUtil.isEmpty(seasonTask)) {
                return;
            }
            for (GuildTask guildTask : seasonTask) {
                // The payout for each task is read from "guildTask.<taskId>.reward", so two guilds
                // that finished the same task get the same amounts.
                int guildMoney = ConfigUtil.TASK_CONFIG.getInt("guildTask." + guildTask.getTaskId() + ".reward.guildMoney");
                int guildProsperityDegree = ConfigUtil.TASK_CONFIG.getInt("guildTask." + guildTask.getTaskId() + ".reward.guildProsperityDegree");
                // The money and prosperity updates go through the service by guild id, so they do
                // not depend on any cached GuildInfo.
                GuildInfoService.getInstance().addMoneyById(guildTask.getGuildInfoId(), guildMoney);
                GuildInfoService.getInstance().addProsperityDegreeById(guildTask.getGuildInfoId(), guildProsperityDegree);
                String rewardMsg = ConfigUtil.TASK_CONFIG.getString("rewardMsg", "");
                String msg = rewardMsg
                        .replace("${taskName}", guildTask.getTaskName())
                        .replace("${guildMoney}", guildMoney + "")
                        .replace("${guildProsperityDegree}", guildProsperityDegree + "");
                List<GuildPlayer> guildPlayerList = GuildPlayerService.getInstance().findByGuildId(guildTask.getGuildInfoId());
                for (GuildPlayer guildPlayer : guildPlayerList) {
                    // Members are messaged by player name here, while the refresh step messages
                    // them by UUID.
                    MessageApi.sendMessage(guildPlayer.getPlayerName(), msg);
                }
                MessageApi.sendConsoleMessage(msg + " 公会ID:" + guildTask.getGuildInfoId());
            }
            // All paid tasks are marked in one batch after the loop. If an exception stops the
            // loop partway, the guilds already paid stay unmarked.
            List<Integer> idList = seasonTask.stream().map(GuildTask::getId).collect(Collectors.toList());
            GuildTaskService.getInstance().updateStatusById(idList, true);
            MessageApi.sendConsoleMessage("公会任务 结算完成...");
        } finally {
            GUILD_TASK_REWARD_LOCK.release();
        }
    }

    /**
     * 公会周任务刷新
     */
    private static void guildTaskRefresh() {
        if (!GUILD_TASK_REFRESH_LOCK.tryAcquire()) {
            return;
        }
        try {
            Integer todayWeek = DateUtil.dayOfWeekEnum(new Date());
            // The refresh runs only on weekday 1 at 01:00, which is fixed in code. This puts it
            // two hours after the default 23:00 payout on weekday 7.
            if (todayWeek != 1) {
                return;
            }
            String startTime = "01:00";
            String time = DateUtil.format(new Date(), "HH:mm");
            if (!startTime.equals(time)) {
                return;
            }
            List<GuildInfo> guildInfos = GuildInfoService.getInstance().findAll();
            for (GuildInfo guildInfo : guildInfos) {
                // PlayerTaskUtil creates each guild's new weekly tasks before its members are
                // notified.
                PlayerTaskUtil.getInstance().createTask(guildInfo.getId());
                // With no refreshMsg configured, an empty string is still sent to each member.
                String refreshMsg = ConfigUtil.TASK_CONFIG.getString("refreshMsg", "");
                List<GuildPlayer> guildPlayerList = GuildPlayerService.getInstance().findByGuildId(guildInfo.getId());
                for (GuildPlayer guildPlayer : guildPlayerList) {
                    MessageApi.sendMessage(guildPlayer.getPlayerUuid(), refreshMsg);
                }
            }
        } finally {
            GUILD_TASK_REFRESH_LOCK.release();
        }
    }

    /**
     * 公会每日维护费
     */
    private static void guildMaintenanceFunds() {
        if (!MAINTENANCE_FUNDS_LOCK.tryAcquire()) {
            return;
        }
        try {
            // The upkeep runs every day at midnight. The costs are read per guild level from
            // "guildSetting.<level>", and a missing key means no cost.
            String startTime = "00:00";
            String time = DateUtil.format(new Date(), "HH:mm");
            if (!startTime.equals(time)) {
                return;
            }
            List<GuildInfo> guildInfos = GuildInfoService.getInstance().findAll();
            for (GuildInfo guildInfo : guildInfos) {
                int maintenanceMoney = ConfigUtil.CONFIG.getInt("guildSetting." + guildInfo.getLevel() + ".maintenanceMoney", 0);
                if (maintenanceMoney > 0) {
                    // The balance is clamped at zero instead of going negative. Example: with a
                    // fee of 50, a guild with 80 drops to 30, but a guild with 30 is set to 0. The
                    // comparison uses the balance loaded by findAll at the start of this run.
                    if (guildInfo.getMoney() >= maintenanceMoney) {
                        GuildInfoService.getInstance().subtractMoneyById(guildInfo.getId(), maintenanceMoney);
                    } else {
                        GuildInfoService.getInstance().setMoneyById(guildInfo.getId(), 0);
                    }
                }
                int maintenanceActive = ConfigUtil.CONFIG.getInt("guildSetting." + guildInfo.getLevel() + ".maintenanceActive", 0);
                if (maintenanceActive > 0) {
                    // Prosperity follows the same floor-at-zero rule as money, using the level's
                    // maintenanceActive cost.
                    if (guildInfo.getProsperityDegree() >= maintenanceActive) {
                        GuildInfoService.getInstance().subtractProsperityDegreeById(guildInfo.getId(), maintenanceActive);
                    } else {
                        GuildInfoService.getInstance().setProsperityDegreeById(guildInfo.getId(), 0);
                    }
                }
            }
        } finally {
            MAINTENANCE_FUNDS_LOCK.release();
        }
    }

    /**
     * 公会圣石检测
     */
    private static void guildSacredStone() {
        // Each tick of this timer, every guild gains prosperity for each of its members who is
        // online, weighted by the guild's sacred stone level.
        BukkitRunnable runnable = new BukkitRunnable() {
            @Override
            public void run() {
                List<GuildInfo> guildInfoList = GuildInfoService.getInstance().list();
                if (CollUtil.isEmpty(guildInfoList)) {
                    return;
                }
                List<String> playerNameList = new ArrayList<>();
                for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                    playerNameList.add(onlinePlayer.getName());
                }
                Map<Integer, List<GuildPlayer>> guildPlayerMap = new HashMap<>();
                // The member lookup is skipped when nobody is online. The map then stays empty,
                // and every guild is skipped below.
                if (CollUtil.isNotEmpty(playerNameList)) {
                    List<GuildPlayer> guildPlayerList = GuildPlayerService.getInstance().findByPlayerNameList(playerNameList);
                    guildPlayerMap = guildPlayerList.stream().collect(Collectors.groupingBy(GuildPlayer::getGuildInfoId));
                }
                for (GuildInfo guildInfo : guildInfoList) {
                    List<GuildPlayer> guildPlayerList = guildPlayerMap.get(guildInfo.getId());
                    if (CollUtil.isEmpty(guildPlayerList)) {
                        continue;
                    }
                    Integer sacredStoneLevel = guildInfo.getSacredStoneLevel();
                    int value = ConfigUtil.SACRED_STONE_CONFIG.getInt(sacredStoneLevel + ".value", 1);
                    // The gain is the level's value (default 1) times the number of online
                    // members. Example: a value of 3 with 4 members online adds 12.
                    GuildInfoService.getInstance().addProsperityDegreeById(guildInfo.getId(), value * guildPlayerList.size());
                }
            }
        };
        // The "time" setting is in seconds and is multiplied by 20 to get ticks. A missing key
        // makes the period 0.
        runnable.runTaskTimerAsynchronously(PlayerGuild.getInstance(), 0L, ConfigUtil.SACRED_STONE_CONFIG.getLong("time") * 20L);
    }

    /**
     * 清除月度活跃度
     */
    private static void clearMonthProsperityDegree() {
        BukkitRunnable runnable = new BukkitRunnable() {
            @Override
            public void run() {
                // The timer runs hourly, and "dd HH" equals "01 00" only during the first hour of
                // the first day of the month. That gives one reset per month.
                String time = DateUtil.format(new Date(), "dd HH");
                if (!"01 00".equals(time)) {
                    return;
                }
                //重置活跃度
                List<GuildInfo> guildInfoList = GuildInfoService.getInstance().list();
                if (CollUtil.isEmpty(guildInfoList)) {
                    return;
                }
                for (GuildInfo guildInfo : guildInfoList) {
                    // Every monthly value is zeroed in the database first. The GuildInfo objects
                    // in guildInfoList keep the values loaded before the reset.
                    GuildInfoService.getInstance().setMonthProsperityDegreeById(guildInfo.getId(), 0);
                }
                for (GuildInfo guildInfo : guildInfoList) {
                    //发送活跃清理事件
                    Map<Integer, List<OfflinePlayer>> member = new HashMap<>();
                    List<GuildPlayer> guildPlayerList = GuildPlayerService.getInstance().findByGuildId(guildInfo.getId());
                    // Members are grouped by role id, so the event receives a map from role id to
                    // that role's players.
                    Map<Integer, List<GuildPlayer>> guildPlayerMap = guildPlayerList.stream().collect(Collectors.groupingBy(GuildPlayer::getRoleId));
                    for (Integer roleId : guildPlayerMap.keySet()) {
                        List<GuildPlayer> playerList = guildPlayerMap.get(roleId);
                        if (CollUtil.isEmpty(playerList)) {
                            continue;
                        }
                        List<OfflinePlayer> offlinePlayerList = new ArrayList<>();
                        for (GuildPlayer guildPlayer : playerList) {
                            // A stored UUID that is not well formed makes UUID.fromString throw.
                            // That aborts this run, after the reset has already happened.
                            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(guildPlayer.getPlayerUuid()));
                            offlinePlayerList.add(offlinePlayer);
                        }
                        member.put(roleId, offlinePlayerList);
                    }
                    // The amount passed to the event is the monthly prosperity from before the
                    // reset, taken from the list loaded at the start of this run.
                    GuildUtil.callGuildClearMonthProsperityDegreeEvent(member, guildInfo.getGuildName(), guildInfo.getMonthProsperityDegree());
                }
                MessageApi.sendConsoleMessage("公会月度活跃清理,清理时间:" + DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
            }
        };
        // 72000 ticks is one hour at 20 ticks per second. This matches the hour resolution of the
        // date check above.
        runnable.runTaskTimerAsynchronously(PlayerGuild.getInstance(), 0L, 72000L);
    }

}
