/*
 * Converts between Date and java.time in the system default zone to give day, week and month
 * boundaries, unit gaps and formatted text.
 */
package com.beldetec.guild.lib.core;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具，开始为 00:00:00，结束为 23:59:59.000（毫秒为 0，MySQL DATETIME 不会进位）
 */
public class DateUtil {
    private static final LocalTime END = LocalTime.of(23, 59, 59);

    /**
     * 相隔的整小时数
     */
    public static long between(Date from, Date to) {
        // Partial hours are dropped, e.g. 10:00 to 12:59 gives 2, and a to before from gives a
        // negative count.
        return between(from, to, ChronoUnit.HOURS);
    }

    public static long between(Date from, Date to, ChronoUnit unit) {
        if (from == null || to == null) {
            // A null on either side gives 0 rather than throwing.
            return 0;
        }
        return unit.between(toLocal(from), toLocal(to));
    }

    /**
     * 星期一=1 ... 星期日=7
     */
    public static Integer dayOfWeekEnum(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday 1 and Monday 2, so Sunday becomes 7 and the other days shift
        // down by one.
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }

    public static String format(Date date, String pattern) {
        // A new SimpleDateFormat is made per call, since its instances are not thread-safe.
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }

    public static Date getToday() {
        return toDate(LocalDate.now().atStartOfDay());
    }

    public static Date getTodayEnd() {
        return toDate(LocalDate.now().atTime(END));
    }

    public static Date getMonday() {
        // Adjusts within the Monday-to-Sunday week, so on a Sunday this returns the previous
        // Monday, and getSunday on a Monday returns six days ahead.
        return toDate(LocalDate.now().with(DayOfWeek.MONDAY).atStartOfDay());
    }

    public static Date getSunday() {
        return toDate(LocalDate.now().with(DayOfWeek.SUNDAY).atTime(END));
    }

    public static Date getFirstDayOfMonth() {
        return toDate(LocalDate.now().withDayOfMonth(1).atStartOfDay());
    }

    public static Date getLastDayOfMonth() {
        return toDate(LocalDate.now().with(TemporalAdjusters.lastDayOfMonth()).atTime(END));
    }

    private static LocalDateTime toLocal(Date date) {
        return LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
    }

    private static Date toDate(LocalDateTime time) {
        return Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
    }
}
