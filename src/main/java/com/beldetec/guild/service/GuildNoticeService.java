package com.beldetec.guild.service;

import com.beldetec.guild.enter.GuildNotice;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.db.Db;
import com.beldetec.guild.lib.db.enter.Page;

import java.util.List;

/**
 * GuildNotice 服务
 **/
public class GuildNoticeService {

    private GuildNoticeService() {

    }

    private static class SingletonHolder {
        private static final GuildNoticeService INSTANCE = new GuildNoticeService();
    }

    public static GuildNoticeService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 新增
     * @param guildNotice 新增参数
     * @return 受影响内容
     */
    public int add(GuildNotice guildNotice) {
        return Db.use(GuildNotice.class).execution().insert(guildNotice);
    }

    /**
     * 根据ID查询
     * @param id 系统ID
     * @return 系统通知
     */
    public GuildNotice findById(Integer id) {
        return Db.use(GuildNotice.class).execution().selectById(id);
    }

    /**
     * 根据ID删除
     * @param id 系统ID
     */
    public void delById(Integer id) {
        // The notice is deleted first, then its read records, so no read row is left pointing at
        // the removed id.
        Db.use(GuildNotice.class).execution().deleteById(id);
        //删除已读内容
        GuildNoticeReadService.getInstance().delByGuildNoticeId(id);
    }

    /**
     * 查询公告信息
     * @param guildInfoId 公会ID
     * @param readIds 已读ID
     * @return 公告信息
     */
    public List<GuildNotice> list(Integer guildInfoId,List<Integer> readIds) {
        Db<GuildNotice> db = Db.use(GuildNotice.class);
        // Read notices are dropped only when readIds is non-empty, so a null or empty list returns
        // every notice of the guild. Newest notices come first.
        db.where().eq(GuildNotice::getGuildInfoId,guildInfoId)
                .notIn(CollUtil.isNotEmpty(readIds), GuildNotice::getId, readIds)
                .orderByDesc(GuildNotice::getCreateTime);
        return db.execution().list();
    }

    /**
     * 分页查询
     * @param guildInfoId 公会ID
     * @param pageNum 当前页
     * @param pageSize 分页数量
     * @param readIds 已读ID
     * @param type 类型
     * @return 分页信息
     */
    public Page<GuildNotice> page(Integer guildInfoId,Integer pageNum, Integer pageSize,List<Integer> readIds,String type) {
        Db<GuildNotice> db = Db.use(GuildNotice.class);
        // Exclusion applies only when type is exactly "noRead". Any other type, including null,
        // pages all of the guild's notices. findCount must use the same condition so the totals
        // agree.
        db.where().eq(GuildNotice::getGuildInfoId,guildInfoId)
                .notIn(CollUtil.isNotEmpty(readIds)&& "noRead".equals(type), GuildNotice::getId, readIds)
                .limit(pageNum, pageSize)
                .orderByDesc(GuildNotice::getCreateTime);
        return db.execution().page();
    }

    /***
     * 系统通知分页
     * @param pageNum 当前页
     * @param pageSize 每页数量
     * @return 分页内容
     */
    public Page<GuildNotice> page(Integer pageNum, Integer pageSize) {
        Db<GuildNotice> db = Db.use(GuildNotice.class);
        // No guild filter: pages notices of all guilds, newest first.
        db.where().limit(pageNum, pageSize)
                .orderByDesc(GuildNotice::getCreateTime);
        return db.execution().page();
    }

    /**
     * 查询总数
     * @return 总数
     */
    public Integer findCount() {
        // Counts notices across all guilds, matching the unfiltered page.
        return Db.use(GuildNotice.class).execution().count();
    }

    /**
     * 查询总数
     * @param guildInfoId 公会ID
     * @param readIds 已读ID
     * @param type 类型
     * @return 总数
     */
    public Integer findCount(Integer guildInfoId,List<Integer> readIds,String type) {
        Db<GuildNotice> db = Db.use(GuildNotice.class);
        // Mirrors the filter in the paged query, so the count and the pages describe the same
        // rows.
        db.where().eq(GuildNotice::getGuildInfoId,guildInfoId)
                .notIn(CollUtil.isNotEmpty(readIds)&& "noRead".equals(type), GuildNotice::getId, readIds);
        return db.execution().count();
    }

    /**
     * 根据公会删除
     * @param guildId 公会ID
     */
    public void delByGuildId(Integer guildId) {
        Db<GuildNotice> use = Db.use(GuildNotice.class);
        // Read records are untouched here. GuildNoticeReadService.delByGuildId removes those for
        // the guild.
        use.where().eq(GuildNotice::getGuildInfoId, guildId);
        use.execution().delete();
    }

    /**
     * 查询全部
     * @return 全部
     */
    public List<GuildNotice> findAll() {
        return Db.use(GuildNotice.class).execution().list();
    }

}
