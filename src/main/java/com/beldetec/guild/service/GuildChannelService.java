/*
 * Persists GuildChannel rows keyed by player name and server name, and the class is exposed as a
 * lazily created singleton. It hands out ids itself: add stamps each new row with findMaxId, which
 * is the highest stored id plus one, before inserting it.
 */
package com.beldetec.guild.service;

import com.beldetec.guild.enter.GuildChannel;
import com.beldetec.guild.lib.db.Db;

public class GuildChannelService {
    //静态内部单例式
    private GuildChannelService() {
    }

    private static class SingletonHolder {
        private static final GuildChannelService INSTANCE = new GuildChannelService();
    }

    public static GuildChannelService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 新增
     *
     * @param enter 新增条件
     * @return 影响的行数
     */
    public int add(GuildChannel enter) {
        // The id is assigned here rather than by the database. findMaxId runs as a separate query
        // just before the insert.
        enter.setId(this.findMaxId());
        return Db.use(GuildChannel.class)
                .execution()
                .insert(enter);
    }

    /**
     * 通过id删除
     *
     * @param id id
     */
    public void delById(Integer id) {
        Db.use(GuildChannel.class)
                .execution()
                .deleteById(id);
    }

    /**
     * 通过玩家名和服务器名查询
     *
     * @param playerName 玩家名
     * @param serverName 服务器名
     * @return GuildChannel
     */
    public GuildChannel findByPlayerNameAndServerName(String playerName, String serverName) {
        Db<GuildChannel> db = Db.use(GuildChannel.class);
        //条件
        db.where()
                .eq(GuildChannel::getPlayerName, playerName)
                .eq(GuildChannel::getServerName, serverName);

        //执行
        return db.execution()
                .selectOne();

    }

    /**
     * 查找最大id
     *
     * @return 最大id + 1
     */
    public Integer findMaxId() {
        // Sorting ids in descending order and taking one row yields the current maximum id.
        Db<GuildChannel> db = Db.use(GuildChannel.class);

        //查询条件
        db.where()
                .orderByDesc(GuildChannel::getId)
                .limit(1, 1);

        //执行
        GuildChannel warpChannel = db.execution()
                .selectOne();

        // For example, stored ids 3 and 7 give 8, and an empty table gives 1.
        return warpChannel != null ? warpChannel.getId() + 1 : 1;
    }

}
