/*
 * Stores and looks up per-player GuildPlayerCooling rows through one shared instance, with queries
 * keyed by player name. Lookup and delete each put an equality filter on playerName into a Db
 * handle before execution() runs it.
 */
package com.beldetec.guild.service;

import com.beldetec.guild.enter.GuildPlayerCooling;
import com.beldetec.guild.lib.db.Db;

import java.util.List;

/**
 * GuildPlayerCooling 服务
 **/
public class GuildPlayerCoolingService {

    private GuildPlayerCoolingService() {

    }

    private static class SingletonHolder {
        private static final GuildPlayerCoolingService INSTANCE = new GuildPlayerCoolingService();
    }

    public static GuildPlayerCoolingService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 新增
     * @param guildPlayerCooling 新增参数
     * @return 受影响内容
     */
    public int add(GuildPlayerCooling guildPlayerCooling) {
        return Db.use(GuildPlayerCooling.class).execution().insert(guildPlayerCooling);
    }

    /**
     * 根据玩家名称查询
     * @param playerName 玩家名称
     * @return 冷却
     */
    public GuildPlayerCooling findByPlayerName(String playerName) {
        Db<GuildPlayerCooling> playerDb = Db.use(GuildPlayerCooling.class);
        playerDb.where().eq(GuildPlayerCooling::getPlayerName, playerName);
        // Matches the name exactly as passed, with no case folding in this method.
        return playerDb.execution().selectOne();
    }

    /**
     * 根据玩家名称删除
     * @param playerName 玩家名称
     */
    public void delByPlayerName(String playerName) {
        Db<GuildPlayerCooling> use = Db.use(GuildPlayerCooling.class);
        use.where().eq(GuildPlayerCooling::getPlayerName, playerName);
        // Deletes all rows whose playerName matches, so any duplicates for the name are removed
        // together.
        use.execution().delete();
    }

    /**
     * 查询全部
     * @return 全部
     */
    public List<GuildPlayerCooling> findAll() {
        return Db.use(GuildPlayerCooling.class).execution().list();
    }

}
