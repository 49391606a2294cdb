/*
 * Tracks the demands attached to guild tasks; each GuildTaskDemand holds a guild id, a task id, an
 * item stack, a type, a target amount and a completion amount. findByGuildIdAndContent finds a
 * guild's open demands for given content, and updateCompletionAmount adds progress to them.
 * hasOpenDemandByGuildTaskId then reports whether a task still has unmet demands. Each method runs
 * one statement on a Db from Db.use.
 */
package com.beldetec.guild.service;

import com.beldetec.guild.enter.GuildTask;
import com.beldetec.guild.enter.GuildTaskDemand;
import com.beldetec.guild.lib.core.DateUtil;
import com.beldetec.guild.lib.db.Db;

import java.util.List;

public class GuildTaskDemandService {

    private GuildTaskDemandService() {
    }

    public static GuildTaskDemandService getInstance() {
        return GuildTaskDemandService.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final GuildTaskDemandService INSTANCE = new GuildTaskDemandService();
    }

    public int add(GuildTaskDemand guildTaskDemand) {
        final Db<GuildTaskDemand> db = Db.use(GuildTaskDemand.class);
        return db.execution().insert(guildTaskDemand);
    }

    /**
     * 找到那些公会的需求
     *
     * @param guildId    公会id
     * @param content    类型对应的内容
     * @param demandType 类型
     * @return {@link List<GuildTaskDemand>}
     */
    public List<GuildTaskDemand> findByGuildIdAndContent(final Integer guildId,
                                                         final String content,
                                                         final String demandType) {
        final Db<GuildTaskDemand> db = Db.use(GuildTaskDemand.class);
        // A demand is open while completionAmount is below amount, compared column to column in
        // the query. The content is matched against the itemStack column, and the date bounds come
        // from DateUtil.getMonday() and DateUtil.getSunday().
        db.where().eq(GuildTaskDemand::getGuildInfoId, guildId)
                .eq(GuildTaskDemand::getItemStack, content)
                .eq(GuildTaskDemand::getType, demandType)
                .lt(GuildTaskDemand::getCompletionAmount, GuildTaskDemand::getAmount)
                .ge(GuildTask::getStartDate, DateUtil.getMonday())
                .le(GuildTask::getEndDate, DateUtil.getSunday());
        return db.execution().list();
    }

    /**
     * 更新数量
     *
     * @param id               id
     * @param completionAmount 数量
     */
    public void updateCompletionAmount(final Integer id,
                                       final Integer completionAmount) {
        final Db<GuildTaskDemand> db = Db.use(GuildTaskDemand.class);
        // Adds to the stored value instead of replacing it, so stored 3 plus 2 gives 5; the sum is
        // not capped at amount in this method.
        db.update().add(GuildTaskDemand::getCompletionAmount, GuildTaskDemand::getCompletionAmount, completionAmount);
        db.execution().updateById(id);
    }

    /**
     * 查询任务是否还有未完成的需求
     *
     * @param guildTaskId 任务id
     * @return {@link Boolean}
     */
    public Boolean hasOpenDemandByGuildTaskId(final Integer guildTaskId) {
        final Db<GuildTaskDemand> db = Db.use(GuildTaskDemand.class);
        // Returns true when at least one demand of the task still has completionAmount below
        // amount; a task with no demands at all gives false.
        db.where().eq(GuildTaskDemand::getGuildTaskId, guildTaskId)
                .lt(GuildTaskDemand::getCompletionAmount, GuildTaskDemand::getAmount);
        return db.execution().count() > 0;
    }

    /**
     * 根据任务id列表查询需求
     *
     * @param guildTaskIdList 任务id列表
     * @return {@link List<GuildTaskDemand>}
     */
    public List<GuildTaskDemand> findByGuildTaskIds(final List<Integer> guildTaskIdList) {
        final Db<GuildTaskDemand> db = Db.use(GuildTaskDemand.class);
        // Returns the demands of any task in the list, with no date or completion filter.
        db.where().in(GuildTaskDemand::getGuildTaskId, guildTaskIdList);
        return db.execution().list();
    }

    public void delByGuildId(final Integer guildId) {
        final Db<GuildTaskDemand> db = Db.use(GuildTaskDemand.class);
        // Removes every demand of the guild, whatever its task or dates.
        db.where().eq(GuildTaskDemand::getGuildInfoId, guildId);
        db.execution().delete();
    }

    /**
     * 所有
     *
     * @return {@link List<GuildTaskDemand>}
     */
    public List<GuildTaskDemand> findAll() {
        final Db<GuildTaskDemand> db = Db.use(GuildTaskDemand.class);
        return db.execution().list();
    }

}
