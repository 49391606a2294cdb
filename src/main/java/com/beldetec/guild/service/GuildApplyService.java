/*
 * Stores and queries guild join applications through the Db helper, and the class is exposed as a
 * lazily created singleton. Each method takes a fresh Db handle for GuildApply, adds where and
 * update clauses, and then runs them with execution(), so no query state carries over between
 * calls. Applications are filtered by guild, player name and result. updateApplyResultByPlayerName
 * changes only rows that are still pending, and GuildInfoService.delByGuildId calls delByGuildId
 * to remove a deleted guild's applications.
 */
package com.beldetec.guild.service;

import com.beldetec.guild.constants.ApplyTypeEnum;
import com.beldetec.guild.enter.GuildApply;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.lib.db.Db;
import com.beldetec.guild.lib.db.enter.Page;

import java.util.List;

/**
 * description: 公会申请服务
 */
public class GuildApplyService {

    //静态内部单例式
    private GuildApplyService() {
    }

    /**
     * The JVM initializes this holder class only when getInstance first reads it, so the single
     * instance is created lazily and only once.
     */
    private static class SingletonHolder {
        private static final GuildApplyService INSTANCE = new GuildApplyService();
    }

    public static GuildApplyService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 新增
     *
     * @param guildApply 新增条件
     * @return 影响的行数
     */
    public int add(GuildApply guildApply) {
        return Db.use(GuildApply.class)
                .execution()
                .insert(guildApply);
    }

    /**
     * 查询
     *
     * @param id 申请id
     * @return GuildApply
     */
    public GuildApply findById(Integer id) {
        return Db.use(GuildApply.class)
                .execution()
                .selectById(id);
    }

    /**
     * 查询
     *
     * @param guildId     公会id
     * @param applyResult 申请结果
     * @return List<GuildApply>
     */
    public List<GuildApply> findByGuildId(Integer guildId, Integer applyResult) {
        // The guild filter has no guard. The result filter is gated by its boolean argument, so
        // passing null for applyResult lists the guild's applications of every result.
        Db<GuildApply> db = Db.use(GuildApply.class);

        //条件
        db.where()
                .eq(GuildApply::getGuildInfoId, guildId)
                .eq(applyResult != null, GuildApply::getApplyResult, applyResult);

        //执行
        return db.execution()
                .list();
    }

    /**
     * 根据玩家名与申请结果查询
     *
     * @param playerName  玩家名
     * @param applyResult 申请结果
     * @return 申请信息
     */
    public GuildApply findByPlayerName(String playerName, Integer applyResult) {
        // Both filters are gated, so an empty playerName or a null applyResult drops that
        // condition. selectOne expects a single match, so the result filter is what narrows a
        // player with several past applications down to one row.
        Db<GuildApply> db = Db.use(GuildApply.class);

        //条件
        db.where()
                .eq(StrUtil.isNotEmpty(playerName), GuildApply::getPlayerName, playerName)
                .eq(applyResult != null, GuildApply::getApplyResult, applyResult);

        //执行
        return db.execution()
                .selectOne();
    }


    /**
     * 通过id更新
     *
     * @param guildApply 条件
     */
    public void updateById(GuildApply guildApply) {
        // Only applyResult, applyPlayerName and applyPlayerUuid are written. The row is chosen by
        // guildApply.getId(), and the guild, player name and apply time keep their stored values.
        Db<GuildApply> db = Db.use(GuildApply.class);

        //更新
        db.update()
                .set(GuildApply::getApplyResult, guildApply.getApplyResult())
                .set(GuildApply::getApplyPlayerName, guildApply.getApplyPlayerName())
                .set(GuildApply::getApplyPlayerUuid, guildApply.getApplyPlayerUuid());

        //执行
        db.execution()
                .updateById(guildApply.getId());

    }

    /**
     * 通过玩家名更新待处理申请的结果
     *
     * @param playerName  玩家名
     * @param applyResult 申请结果
     */
    public void updateApplyResultByPlayerName(String playerName, Integer applyResult) {
        // The pending condition limits the change to open applications, so a player's already
        // resolved records keep their results.
        Db<GuildApply> db = Db.use(GuildApply.class);

        //更新修改条件
        db.update()
                .set(GuildApply::getApplyResult, applyResult);

        //更新条件
        db.where()
                .eq(GuildApply::getApplyResult, ApplyTypeEnum.PENDING.getId())
                .eq(GuildApply::getPlayerName, playerName);
        //执行
        db.execution()
                .update();
    }

    /**
     * 分页查询
     *
     * @param guildInfoId 公会id
     * @param pageNum     当前页
     * @param pageSize    每页条数
     * @param applyResult 申请结果
     * @return Page<GuildApply>
     */
    public Page<GuildApply> page(Integer guildInfoId, Integer pageNum, Integer pageSize, Integer applyResult) {
        // Unlike in findByGuildId, applyResult is not gated here. pageNum and pageSize feed limit,
        // and rows come newest applyTime first.
        Db<GuildApply> db = Db.use(GuildApply.class);

        //查询条件
        db.where()
                .eq(GuildApply::getGuildInfoId, guildInfoId)
                .eq(GuildApply::getApplyResult, applyResult)
                .limit(pageNum, pageSize)
                .orderByDesc(GuildApply::getApplyTime);

        //执行
        return db.execution()
                .page();
    }

    /**
     * 查询申请数
     *
     * @param guildInfoId 公会id
     * @param applyResult 申请结果
     * @return 总数
     */
    public Integer findCount(Integer guildInfoId, Integer applyResult) {
        Db<GuildApply> db = Db.use(GuildApply.class);

        //查询条件
        db.where()
                .eq(GuildApply::getGuildInfoId, guildInfoId)
                .eq(GuildApply::getApplyResult, applyResult);

        //执行
        return db.execution()
                .count();
    }

    /**
     * 删除
     *
     * @param guildId 公会id
     */
    public void delByGuildId(Integer guildId) {
        // Every application of the guild is removed, whatever its result.
        Db<GuildApply> use = Db.use(GuildApply.class);
        use.where()
                .eq(GuildApply::getGuildInfoId, guildId);
        use.execution()
                .delete();
    }

    /**
     * 查询
     *
     * @return List<GuildApply>
     */
    public List<GuildApply> findAll() {
        return Db.use(GuildApply.class)
                .execution()
                .list();
    }
}
