/*
 * Runs one GuildRunTaskTimer task at a time through task and checks its effect, after stopTimers
 * has cancelled every scheduled task of the plugin so none fires on its own. Tasks that take their
 * day and minute from config get them rewritten to the present by configNow. For fixed triggers
 * such as midnight, Monday 01:00 and the 1st of the month, offset picks the nearer target and zone
 * installs it as the default zone, so the present reads as that local time. restoreZone puts back
 * the zone captured in ZONE after each test.
 */
package com.beldetec.guild.economy;

import static com.beldetec.guild.util.ConfigUtil.ACTIVITY_CONFIG;
import static com.beldetec.guild.util.ConfigUtil.TASK_CONFIG;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.event.GuildClearMonthProsperityDegreeEvent;
import com.beldetec.guild.lib.core.DateUtil;
import org.bukkit.OfflinePlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The tasks of GuildRunTaskTimer, each called by itself with its clock check as written: a check that reads its
 * day and minute from a config gets the current ones; a fixed minute is met by a default time zone that puts the
 * current instant on it.
 */
class TimerTest extends EconomyTestBase {
    /**
     * ZONE is read when the class loads, before any test changes the default.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    /**
     * This is 64,800,000 ms, the largest offset ZoneOffset accepts.
     */
    private static final long H18 = 18 * 3600_000L;

    @BeforeAll
    static void stopTimers() {
        server.getScheduler().cancelTasks(PlayerGuild.getInstance());
    }

    @AfterEach
    void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    /** The current minute in UTC, after waiting out the last seconds of a minute. */
    static LocalDateTime utcMinute() throws InterruptedException {
        long now = System.currentTimeMillis();
        // Past 55 s into a minute, the wait lands 0.5 s into the next one. For example, at 57,000
        // ms it sleeps 60,500 - 57,000 = 3,500 ms.
        if (now % 60_000 > 55_000) {
            Thread.sleep(60_500 - now % 60_000);
        }
        return LocalDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.MINUTES);
    }

    /** Offset from the UTC minute to the nearer of two local targets. */
    static long offset(LocalDateTime utc, LocalDateTime before, LocalDateTime after) {
        long a = ChronoUnit.MILLIS.between(utc, before);
        long b = ChronoUnit.MILLIS.between(utc, after);
        // Local time is UTC plus the offset. For example, at 10:30 UTC with midnight targets, a =
        // -10.5 h and b = +13.5 h, so it returns -10.5 h and the local time reads 00:00. On a tie
        // the earlier target wins.
        return Math.abs(a) <= Math.abs(b) ? a : b;
    }

    /** java.time zones reach ±18 h; beyond that only java.util (SimpleDateFormat) follows the offset. */
    static void zone(long offset) {
        // The offset is in milliseconds. ZoneOffset takes seconds, and SimpleTimeZone takes the
        // raw milliseconds. A half-month offset of about 1.3e9 ms still fits in an int.
        TimeZone.setDefault(Math.abs(offset) <= H18 ? TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((int) (offset / 1000)))
                : new SimpleTimeZone((int) offset, "GMT"));
    }

    /** Sets the season and task-reward day and minute in the loaded configs to now. */
    static String configNow() throws InterruptedException {
        // Only the wait matters here. It keeps the minute written below from rolling over before
        // the task runs.
        utcMinute();
        String time = DateUtil.format(new Date(), "HH:mm");
        int day = DateUtil.dayOfWeekEnum(new Date());
        ACTIVITY_CONFIG.set("seasonPvp.startDate", day);
        ACTIVITY_CONFIG.set("seasonPvp.startTime", time);
        // The remind time equals the start time, so a single run both reminds and starts.
        ACTIVITY_CONFIG.set("seasonPvp.remindTime", List.of(time));
        TASK_CONFIG.set("startDate", day);
        TASK_CONFIG.set("startTime", time);
        return time;
    }

    static void season(int season, String guildName, int join) throws Exception {
        // The row is keyed by guild name through guild_info, and is_start is left at 0 for the
        // task to set.
        exec("insert into guild_pvp (season, guild_info_id, is_join, is_start) select ?, id, ?, 0 from guild_info where guild_name = ?",
                season, join, guildName);
    }

    @Test
    void seasonRemindsAndStartsAtItsMinute() throws Exception {
        createGuild("A1", "Al");
        createGuild("B1", "Bea");
        season(1, "A1", 1);
        season(1, "B1", 0);
        String time = configNow();
        server.clearOutput();
        task("seasonPvpTask");
        // A1 joined and B1 did not. Bea is reminded, only A1 is listed at the start, Bea is told
        // she is not in, and both rows are marked started.
        expect("[Bea] " + text(ACTIVITY_CONFIG, "season.seasonPvpRemindMsg").replace("${time}", time));
        expect("第1赛季公会战开始, 参赛公会:A1");
        expect("[Bea] " + text(ACTIVITY_CONFIG, "seasonNoMsg"));
        assertEquals(2, count("select count(*) from guild_pvp where season = 1 and is_start = 1"));

        season(2, "A1", 1);
        season(2, "B1", 1);
        // With both guilds joined and a 'season' location present, the second season's start is
        // followed by the prepare message.
        exec("insert into guild_pvp_location (name, type) values ('arena', 'season')");
        configNow();
        server.clearOutput();
        task("seasonPvpTask");
        expect("第2赛季公会战开始, 参赛公会:");
        expect("[Bea] " + text(ACTIVITY_CONFIG, "season.seasonPvpPrepareMsg").replace("${time}", "59"));
    }

    @Test
    void taskRewardPaysCompletedTasksOnce() throws Exception {
        createGuild("R1", "Rex");
        // Breaking 10 stone completes the first task, which pays 100 money and 10 prosperity.
        run("taskprogress Rex BREAK STONE 10");
        configNow();
        server.clearOutput();
        task("guildTaskReward");
        expect("[Rex] " + text(TASK_CONFIG, "rewardMsg").replace("${taskName}", "Stone breaker")
                .replace("${guildMoney}", "100").replace("${guildProsperityDegree}", "10"));
        // A second run at a fresh minute pays nothing more. Money and prosperity stay at 100 and
        // 10, and status marks only the paid task.
        configNow();
        task("guildTaskReward");
        assertEquals(100, guild("money", "R1"));
        assertEquals(10, guild("prosperity_degree", "R1"));
        assertEquals(List.of(1, 0), column("select status from guild_task t join guild_info g on g.id = t.guild_info_id"
                + " where g.guild_name = 'R1' order by task_id"));
    }

    @Test
    void maintenanceChargesLevelFeesAtMidnightNeverBelowZero() throws Exception {
        createGuild("M1", "Max");
        createGuild("M2", "Mia");
        // M1 has 30 money and no activity. M2 has only 3 money and 5 activity.
        run("plg set guildMoney M1 30", "plg set guildMoney M2 3", "plg set guildActive M2 5");
        LocalDateTime utc = utcMinute();
        zone(offset(utc, utc.toLocalDate().atStartOfDay(), utc.toLocalDate().plusDays(1).atStartOfDay()));
        task("guildMaintenanceFunds");
        // M1 goes 30 to 25. M2 ends at 0 money instead of going negative, and its prosperity falls
        // from 5 to 4.
        assertEquals(List.of(25L, 0L, 0L, 4L), List.of(guild("money", "M1"), guild("prosperity_degree", "M1"),
                guild("money", "M2"), guild("prosperity_degree", "M2")));
    }

    @Test
    void weeklyRefreshCreatesTasksOnMondayAtOne() throws Exception {
        createGuild("W1", "Will");
        LocalDateTime utc = utcMinute();
        LocalDateTime monday = utc.toLocalDate().atTime(1, 0);
        long offset = offset(utc, monday.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)),
                monday.with(TemporalAdjusters.next(DayOfWeek.MONDAY)));
        zone(offset);
        server.clearOutput();
        task("guildTaskRefresh");
        expect("[Will] " + text(TASK_CONFIG, "refreshMsg"));
        // The 2 tasks from creation plus 2 from the refresh make 4.
        assertEquals(4, count("select count(*) from guild_task t join guild_info g on g.id = t.guild_info_id where g.guild_name = 'W1'"));
    }

    @Test
    void monthlyClearResetsMonthProsperityAndFiresEvent() throws Exception {
        createGuild("N1", "Ned");
        run("plg give guildActive N1 7");
        List<GuildClearMonthProsperityDegreeEvent> events = new CopyOnWriteArrayList<>();
        // The listener records each clear event so the one for N1 can be inspected afterwards.
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(GuildClearMonthProsperityDegreeEvent event) {
                events.add(event);
            }
        }, PlayerGuild.getInstance());
        LocalDateTime utc = utcMinute();
        // The minute is kept, so the target is 00:mm on the 1st and the offset is a whole number
        // of hours.
        LocalDateTime first = utc.withDayOfMonth(1).withHour(0);
        zone(offset(utc, first, first.plusMonths(1)));
        server.clearOutput();
        task("clearMonthProsperityDegree");
        expect("公会月度活跃清理");
        server.settle();
        // Only the monthly figure is cleared; the 7 total prosperity stays.
        assertEquals(0, guild("month_prosperity_degree", "N1"));
        assertEquals(7, guild("prosperity_degree", "N1"));
        GuildClearMonthProsperityDegreeEvent event = events.stream().filter(e -> e.getGuildName().equals("N1")).findFirst().orElseThrow();
        assertEquals(7, event.getMonthProsperityDegree());
        Map<Integer, List<OfflinePlayer>> member = event.getMember();
        // Ned sits in the member list under key 1 of the event's map.
        assertEquals(List.of("Ned"), member.get(1).stream().map(OfflinePlayer::getName).toList());
    }
}
