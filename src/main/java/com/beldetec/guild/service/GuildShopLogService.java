/*
 * Keeps the purchase log for guild shop items, in GuildShopLog rows keyed by player name, type and
 * shop item id. addNumber raises a row's number on each purchase, and findByPlayerName fetches
 * that row. findCountByPlayerName counts rows whose buy time falls in a window. delByGuildShopId
 * clears an item's log when GuildShopService deletes the item.
 */
package com.beldetec.guild.service;

import com.beldetec.guild.enter.GuildShopLog;
import com.beldetec.guild.lib.db.Db;

import java.util.Date;
import java.util.List;

public class GuildShopLogService {

    private GuildShopLogService() {
    }

    private static class SingletonHolder {
        private static final GuildShopLogService INSTANCE = new GuildShopLogService();
    }

    public static GuildShopLogService getInstance() {
        return GuildShopLogService.SingletonHolder.INSTANCE;
    }

    public int add(GuildShopLog guildShopLog) {
        final Db<GuildShopLog> db = Db.use(GuildShopLog.class);
        return db.execution().insert(guildShopLog);
    }

    public void addNumber(final Integer id,
                          final Integer number) {
        final Db<GuildShopLog> db = Db.use(GuildShopLog.class);
        // The count is raised in the database as number = number + given rather than read and
        // rewritten, and buyTime is reset to now; for example, stored 2 plus 3 gives 5.
        db.update().add(GuildShopLog::getNumber, GuildShopLog::getNumber, number)
                .set(GuildShopLog::getBuyTime, new Date());
        db.execution().updateById(id);
    }

    /**
     * 通过玩家姓名
     *
     * @param playerName  玩家姓名
     * @param type        类型
     * @param guildShopId guildShopId
     * @return {@link GuildShopLog}
     */
    public GuildShopLog findByPlayerName(final String playerName,
                                         final String type,
                                         final Integer guildShopId) {
        final Db<GuildShopLog> db = Db.use(GuildShopLog.class);
        db.where().eq(GuildShopLog::getType, type)
                .eq(GuildShopLog::getGuildShopId, guildShopId)
                .eq(GuildShopLog::getPlayerName, playerName);
        // All three keys must match, and selectOne returns the single log row for that player,
        // type and item.
        return db.execution().selectOne();
    }

    /**
     * 找到玩家在时间范围内的购买记录数
     *
     * @param playerName  玩家姓名
     * @param type        类型
     * @param guildShopId guildShopId
     * @param startDate   开始时间
     * @param endDate     结束时间
     * @return {@link Integer}
     */
    public Integer findCountByPlayerName(final String playerName,
                                         final String type,
                                         final Integer guildShopId,
                                         final Date startDate,
                                         final Date endDate) {
        final Db<GuildShopLog> db = Db.use(GuildShopLog.class);
        // Both bounds are inclusive (ge on startDate, le on endDate), so a purchase exactly at
        // either edge counts. This counts log rows, not the number field inside them.
        db.where().eq(GuildShopLog::getType, type)
                .eq(GuildShopLog::getGuildShopId, guildShopId)
                .eq(GuildShopLog::getPlayerName, playerName)
                .ge(GuildShopLog::getBuyTime, startDate)
                .le(GuildShopLog::getBuyTime, endDate);
        return db.execution().count();
    }

    public void delByGuildShopId(final Integer guildShopId) {
        final Db<GuildShopLog> db = Db.use(GuildShopLog.class);
        // Removes every log row tied to the item; GuildShopService.delById calls this after
        // deleting the item itself.
        db.where().eq(GuildShopLog::getGuildShopId, guildShopId);
        db.execution().delete();
    }

    /**
     * 所有
     *
     * @return {@link List<GuildShopLog>}
     */
    public List<GuildShopLog> findAll() {
        final Db<GuildShopLog> db = Db.use(GuildShopLog.class);
        return db.execution().list();
    }

}
