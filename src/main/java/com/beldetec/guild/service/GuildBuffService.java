/*
 * Reads a guild's buff rows through a lazily created single instance, which runs a query filtered
 * on guild id and returns the matching list.
 */
package com.beldetec.guild.service;

import com.beldetec.guild.enter.GuildBuff;
import com.beldetec.guild.lib.db.Db;

import java.util.List;

/**
 * GuildBuff 服务
 **/
public class GuildBuffService {

    private GuildBuffService() {

    }

    /**
     * The holder class loads on the first getInstance call, so the instance is created once and
     * only when needed.
     */
    private static class SingletonHolder {
        private static final GuildBuffService INSTANCE = new GuildBuffService();
    }

    public static GuildBuffService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 根据公会id查询
     * @param guildInfoId 公会id
     * @return 公会buff
     */
    public List<GuildBuff> findByGuildInfoId(Integer guildInfoId) {
        Db<GuildBuff> db = Db.use(GuildBuff.class);
        db.where().eq(GuildBuff::getGuildInfoId, guildInfoId);
        return db.execution().list();
    }

}
