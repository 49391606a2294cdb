/*
 * Keeps the GuildPlayerItem rows held under each player name through one shared instance, offering
 * a batch insert, lookup and delete by name, and a full listing. Queries put an equality filter on
 * playerName into a Db handle before execution() runs them.
 */
package com.beldetec.guild.service;

import com.beldetec.guild.enter.GuildPlayerItem;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.db.Db;

import java.util.List;

/**
 * GuildPlayerItem 服务
 */
public class GuildPlayerItemService {

    private GuildPlayerItemService() {

    }

    private static class SingletonHolder {
        private static final GuildPlayerItemService INSTANCE = new GuildPlayerItemService();
    }

    public static GuildPlayerItemService getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * 新增
     * @param guildPlayerItemList 新增参数
     * @return 受影响内容
     */
    public int addAll(List<GuildPlayerItem> guildPlayerItemList) {
        // A null or empty list returns 0 without touching the database.
        if (CollUtil.isEmpty(guildPlayerItemList)) {
            //空值判断
            return 0;
        }
        Db.use(GuildPlayerItem.class).execution().insertBatch(guildPlayerItemList);
        // The count returned is the list size, not a figure reported by insertBatch; inserting 3
        // items returns 3.
        return guildPlayerItemList.size();
    }

    /**
     * 根据玩家名称查询
     * @param playerName 玩家名称
     * @return 列表
     */
    public List<GuildPlayerItem> findByPlayerName(String playerName) {
        Db<GuildPlayerItem> db = Db.use(GuildPlayerItem.class);
        db.where().eq(GuildPlayerItem::getPlayerName, playerName);
        return db.execution().list();
    }

    /**
     * 根据玩家名称删除
     * @param playerName 玩家名称
     */
    public void delByPlayerName(String playerName) {
        Db<GuildPlayerItem> db = Db.use(GuildPlayerItem.class);
        db.where().eq(GuildPlayerItem::getPlayerName, playerName);
        // Removes every item row stored under the player's name.
        db.execution().delete();
    }

    /**
     * 查询全部
     * @return 全部
     */
    public List<GuildPlayerItem> findAll() {
        return Db.use(GuildPlayerItem.class).execution().list();
    }

}
