/*
 * Records and reads GuildPvpLog rows, each tagged with a GuildActivityType type. Match results are
 * counted per guild, season entries are looked up by guild and season, and updateById changes the
 * stored result of a row after it has been added. Each method builds one query on a Db from Db.use
 * and runs it through execution().
 */
package com.beldetec.guild.service;

import com.beldetec.guild.constants.GuildActivityType;
import com.beldetec.guild.enter.GuildPvpLog;
import com.beldetec.guild.lib.db.Db;

import java.util.Date;
import java.util.List;

public class GuildPvpLogService {

    private GuildPvpLogService() {
    }

    private static class SingletonHolder {
        private static final GuildPvpLogService INSTANCE = new GuildPvpLogService();
    }

    public static GuildPvpLogService getInstance() {
        return GuildPvpLogService.SingletonHolder.INSTANCE;
    }

    public int add(GuildPvpLog guildPvpLog) {
        final Db<GuildPvpLog> db = Db.use(GuildPvpLog.class);
        return db.execution().insert(guildPvpLog);
    }

    public GuildPvpLog findById(final Integer id) {
        final Db<GuildPvpLog> db = Db.use(GuildPvpLog.class);
        return db.execution().selectById(id);
    }

    public int updateById(final Integer id,
                          final boolean result) {
        final Db<GuildPvpLog> db = Db.use(GuildPvpLog.class);
        // Only the result column is set; updateById applies it to the row with this id and returns
        // the int from the update.
        db.update().set(GuildPvpLog::getResult, result);
        return db.execution().updateById(id);
    }

    /**
     * 查询公会比赛中对应结果的次数
     *
     * @param guildInfoId 公会id
     * @param result      结果
     * @return int
     */
    public int findCountByGuildInfoId(final Integer guildInfoId,
                                      final Integer result) {
        final Db<GuildPvpLog> db = Db.use(GuildPvpLog.class);
        // Counts only MATCH-type entries, so season rows for the same guild never add to the
        // tally; result is compared as given against the stored result.
        db.where().eq(GuildPvpLog::getGuildInfoId, guildInfoId)
                .eq(GuildPvpLog::getType, GuildActivityType.MATCH.getType())
                .eq(GuildPvpLog::getResult, result);
        return db.execution().count();
    }

    /**
     * 找到排名赛季
     *
     * @param guildInfoId 公会id
     * @param season      赛季
     * @return {@link GuildPvpLog}
     */
    public GuildPvpLog findRankBySeason(final Integer guildInfoId,
                                        final Integer season) {
        final Db<GuildPvpLog> db = Db.use(GuildPvpLog.class);
        // SEASON-type rows are keyed by guild and season; selectOne returns that guild's season
        // entry, not its match logs.
        db.where().eq(GuildPvpLog::getGuildInfoId, guildInfoId)
                .eq(GuildPvpLog::getType, GuildActivityType.SEASON.getType())
                .eq(GuildPvpLog::getSeason, season);
        return db.execution().selectOne();
    }

    public int findCountByGuildInfoIdAndStartTime(final Integer guildInfoId,
                                             final Date startTime) {
        final Db<GuildPvpLog> db = Db.use(GuildPvpLog.class);
        // There is no type filter here: every log of the guild whose start time is at or after
        // startTime is counted, match and season entries alike.
        db.where().eq(GuildPvpLog::getGuildInfoId, guildInfoId)
                .ge(GuildPvpLog::getStartTime, startTime);
        return db.execution().count();
    }

    /**
     * 所有
     *
     * @return {@link List<GuildPvpLog>}
     */
    public List<GuildPvpLog> findAll() {
        final Db<GuildPvpLog> db = Db.use(GuildPvpLog.class);
        return db.execution().list();
    }
}
