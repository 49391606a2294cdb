/*
 * Manages GuildTask rows, each with a status flag, a demandSuccess flag and start and end dates.
 * Most reads keep only rows whose startDate is on or after DateUtil.getMonday() and whose endDate
 * is on or before DateUtil.getSunday(). findSeasonTask picks tasks whose demandSuccess is true and
 * whose status is still false. updateStatusById sets the status for a batch of ids, so the ids one
 * method finds can be passed to the other.
 */
package com.beldetec.guild.service;

import com.beldetec.guild.enter.GuildTask;
import com.beldetec.guild.lib.core.DateUtil;
import com.beldetec.guild.lib.db.Db;
import com.beldetec.guild.lib.db.enter.Page;

import java.util.List;

public class GuildTaskService {

    private GuildTaskService() {
    }

    private static class SingletonHolder {
        private static final GuildTaskService INSTANCE = new GuildTaskService();
    }

    public static GuildTaskService getInstance() {
        return GuildTaskService.SingletonHolder.INSTANCE;
    }

    public int add(GuildTask guildTask) {
        final Db<GuildTask> db = Db.use(GuildTask.class);
        return db.execution().insert(guildTask);
    }

    /**
     * 找到赛季任务
     *
     * @return {@link List<GuildTask>}
     */
    public List<GuildTask> findSeasonTask() {
        final Db<GuildTask> db = Db.use(GuildTask.class);
        // Both flags must hold (status still false, demandSuccess true) within the date bounds;
        // once updateStatusById sets status true for these ids, they drop out of later results.
        db.where().eq(GuildTask::getStatus, false)
                .eq(GuildTask::getDemandSuccess, true)
                .ge(GuildTask::getStartDate, DateUtil.getMonday())
                .le(GuildTask::getEndDate, DateUtil.getSunday());
        return db.execution().list();
    }

    /**
     * 批量更新
     *
     * @param idList id列表
     * @param status 状态
     */
    public void updateStatusById(final List<Integer> idList,
                                 final boolean status) {
        final Db<GuildTask> db = Db.use(GuildTask.class);
        // The set and the in filter are both registered before update() runs, so one statement
        // changes every listed id.
        db.update().set(GuildTask::getStatus, status);
        db.where().in(GuildTask::getId, idList);
        db.execution().update();
    }

    /**
     * 更新需求成功
     *
     * @param id            id
     * @param demandSuccess 需求成功
     */
    public void updateDemandSuccess(final Integer id,
                                    final boolean demandSuccess) {
        final Db<GuildTask> db = Db.use(GuildTask.class);
        // Sets demandSuccess for one task, and findSeasonTask returns only tasks where this flag
        // is true.
        db.update().set(GuildTask::getDemandSuccess, demandSuccess);
        db.execution().updateById(id);
    }

    /**
     * 第x页任务
     *
     * @param guildId  公会id
     * @param pageNum  第x页
     * @param pageSize 分页大小
     * @return {@link Page<GuildTask>}
     */
    public Page<GuildTask> page(final Integer guildId,
                                final Integer pageNum,
                                final Integer pageSize) {
        final Db<GuildTask> db = Db.use(GuildTask.class);
        // Uses the same guild and date filter as findCount, so the total and the pages agree; rows
        // come newest first by id.
        db.where()
                .eq(GuildTask::getGuildInfoId, guildId)
                .ge(GuildTask::getStartDate, DateUtil.getMonday())
                .le(GuildTask::getEndDate, DateUtil.getSunday())
                .limit(pageNum, pageSize)
                .orderByDesc(GuildTask::getId);
        return db.execution().page();
    }

    /**
     * 总数
     *
     * @param guildId 公会id
     * @return {@link Integer}
     */
    public Integer findCount(final Integer guildId) {
        final Db<GuildTask> db = Db.use(GuildTask.class);
        db.where()
                .eq(GuildTask::getGuildInfoId, guildId)
                .ge(GuildTask::getStartDate, DateUtil.getMonday())
                .le(GuildTask::getEndDate, DateUtil.getSunday());
        return db.execution().count();
    }

    public void delByGuildId(final Integer guildId) {
        final Db<GuildTask> db = Db.use(GuildTask.class);
        // Deletes every task of the guild, whatever its dates; GuildTaskDemandService.delByGuildId
        // clears the demands in a separate call.
        db.where().eq(GuildTask::getGuildInfoId,guildId);
        db.execution().delete();
    }

    /**
     * 所有
     *
     * @return {@link List<GuildTask>}
     */
    public List<GuildTask> findAll() {
        final Db<GuildTask> db = Db.use(GuildTask.class);
        return db.execution().list();
    }
}
