/*
 * Stores and reads GuildPvpPlayerLog rows through a Db from Db.use. add inserts one entry, findAll
 * returns every entry, and findByPlayerName returns one player's entries by exact name.
 */
package com.beldetec.guild.service;

import com.beldetec.guild.enter.GuildPvpPlayerLog;
import com.beldetec.guild.lib.db.Db;

import java.util.List;

public class GuildPvpPlayerLogService {

    private GuildPvpPlayerLogService() {
    }

    private static class SingletonHolder {
        private static final GuildPvpPlayerLogService INSTANCE = new GuildPvpPlayerLogService();
    }

    public static GuildPvpPlayerLogService getInstance() {
        return GuildPvpPlayerLogService.SingletonHolder.INSTANCE;
    }

    public int add(GuildPvpPlayerLog guildPvpPlayerLog) {
        final Db<GuildPvpPlayerLog> db = Db.use(GuildPvpPlayerLog.class);
        return db.execution().insert(guildPvpPlayerLog);
    }

    /**
     * 所有
     *
     * @return {@link List<GuildPvpPlayerLog>}
     */
    public List<GuildPvpPlayerLog> findAll() {
        final Db<GuildPvpPlayerLog> db = Db.use(GuildPvpPlayerLog.class);
        return db.execution().list();
    }

    /**
     * 获取参与记录
     *
     * @param playerName 玩家名称
     * @return {@link List<GuildPvpPlayerLog>}
     */
    public List<GuildPvpPlayerLog> findByPlayerName(final String playerName) {
        final Db<GuildPvpPlayerLog> db = Db.use(GuildPvpPlayerLog.class);
        // The player name must match exactly, and no ordering is applied, so entries come back in
        // whatever order the database returns them.
        db.where().eq(GuildPvpPlayerLog::getPlayerName, playerName);
        return db.execution().list();
    }
}
