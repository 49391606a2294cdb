/*
 * Records which player has read which guild notice and answers queries about those read marks.
 * findGuildNoticeId turns a player's marks in one guild into notice ids that fit the readIds
 * parameters of GuildNoticeService. delByGuildNoticeId is what GuildNoticeService.delById calls
 * after removing a notice. Each method sets its filter on a Db handle before execution() runs it.
 */
package com.beldetec.guild.service;

import com.beldetec.guild.enter.GuildNoticeRead;
import com.beldetec.guild.lib.db.Db;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * GuildNoticeRead 服务
 */
public class GuildNoticeReadService {

    private GuildNoticeReadService() {

    }

    private static class SingletonHolder {
        private static final GuildNoticeReadService INSTANCE = new GuildNoticeReadService();
    }

    public static GuildNoticeReadService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 新增
     * @param guildNoticeRead 新增参数
     * @return 受影响内容
     */
    public int add(GuildNoticeRead guildNoticeRead) {
        return Db.use(GuildNoticeRead.class).execution().insert(guildNoticeRead);
    }

    /**
     * 根据公会查询
     * @param guildId 公会ID
     * @param playerName 玩家名称
     * @return 返回内容
     */
    public List<GuildNoticeRead> findByGuildIdAndPlayerName(Integer guildId,String playerName) {
        Db<GuildNoticeRead> db = Db.use(GuildNoticeRead.class);
        db.where().eq(GuildNoticeRead::getGuildInfoId, guildId)
                .eq(GuildNoticeRead::getReadPlayerName, playerName);
        return db.execution().list();
    }

    /**
     * 根据公会查询
     * @param guildId 公会ID
     * @param playerName 玩家名称
     * @return 通知ID
     */
    public List<Integer> findGuildNoticeId(Integer guildId,String playerName) {
        List<GuildNoticeRead> guildNoticeReadList = findByGuildIdAndPlayerName(guildId,playerName);
        // Keeps one id per read row, so a notice marked twice for the same player appears twice in
        // the result.
        return guildNoticeReadList.stream().map(GuildNoticeRead::getGuildNoticeId).collect(Collectors.toList());
    }

    /**
     * 根据公会通知ID删除
     * @param guildNoticeId 公会通知
     */
    public void delByGuildNoticeId(Integer guildNoticeId) {
        Db<GuildNoticeRead> use = Db.use(GuildNoticeRead.class);
        use.where().eq(GuildNoticeRead::getGuildNoticeId, guildNoticeId);
        use.execution().delete();
    }

    /**
     * 根据公会通知ID查询已读人数
     * @param guildNoticeIds 公会通知ID
     * @return 通知与已读人数
     */
    public Map<Integer, Integer> findMapByGuildNoticeIds(List<Integer> guildNoticeIds) {
        Db<GuildNoticeRead> use = Db.use(GuildNoticeRead.class);
        use.where().in(GuildNoticeRead::getGuildNoticeId, guildNoticeIds);
        List<GuildNoticeRead> list = use.execution().list();
        // Counts rows per notice id by grouping and taking each group's list size; for rows with
        // notice ids 7, 7 and 9 the map is {7=2, 9=1}, and a requested id with no read rows gets
        // no key rather than 0.
        return list.stream().collect(Collectors.groupingBy(GuildNoticeRead::getGuildNoticeId,
                Collectors.collectingAndThen(Collectors.toList(), List::size)));
    }

    /**
     * 根据公会删除
     * @param guildId 公会ID
     */
    public void delByGuildId(Integer guildId) {
        // Removes every read mark of the guild, whatever the player or notice.
        Db<GuildNoticeRead> use = Db.use(GuildNoticeRead.class);
        use.where().eq(GuildNoticeRead::getGuildInfoId, guildId);
        use.execution().delete();
    }

    /**
     * 查询全部
     * @return 全部
     */
    public List<GuildNoticeRead> findAll() {
        return Db.use(GuildNoticeRead.class).execution().list();
    }

}
