/*
 * Stores GuildPlayerSignIn rows through one shared instance and answers whether a player has
 * signed in on or after the point DateUtil.getToday() returns. Queries put their filters on a Db
 * handle before execution() runs them. A guild's sign-ins can be cleared with one delete.
 */
package com.beldetec.guild.service;

import com.beldetec.guild.enter.GuildPlayerSignIn;
import com.beldetec.guild.lib.core.DateUtil;
import com.beldetec.guild.lib.db.Db;

import java.util.List;

/**
 * GuildPlayerSignIn 服务
 **/
public class GuildPlayerSignInService {

    private GuildPlayerSignInService() {

    }

    private static class SingletonHolder {
        private static final GuildPlayerSignInService INSTANCE = new GuildPlayerSignInService();
    }

    public static GuildPlayerSignInService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 新增
     * @param guildPlayerSignIn 新增参数
     * @return 受影响内容
     */
    public int add(GuildPlayerSignIn guildPlayerSignIn) {
        return Db.use(GuildPlayerSignIn.class).execution().insert(guildPlayerSignIn);
    }

    /**
     * 根据成员名称查询今日签到
     * @param playerName 成员名称
     * @return 成员签到信息
     */
    public GuildPlayerSignIn findByPlayerName(String playerName) {
        Db<GuildPlayerSignIn> use = Db.use(GuildPlayerSignIn.class);
        use.where().eq(GuildPlayerSignIn::getPlayerName, playerName)
                .ge(GuildPlayerSignIn::getSignInTime, DateUtil.getToday());
        return use.execution().selectOne();
    }

    /**
     * 根据公会ID删除
     * @param guildId 公会ID
     */
    public void delByGuildId(Integer guildId) {
        Db<GuildPlayerSignIn> use = Db.use(GuildPlayerSignIn.class);
        use.where().eq(GuildPlayerSignIn::getGuildInfoId, guildId);
        // Deletes by guild id, whatever the player.
        use.execution().delete();
    }

    /**
     * 查询全部
     * @return 全部
     */
    public List<GuildPlayerSignIn> findAll() {
        return Db.use(GuildPlayerSignIn.class).execution().list();
    }

}
