/*
 * Manages the rows of a guild's logo collection through the Db helper, and the class is exposed as
 * a lazily created singleton. Each row ties a guildInfoId to a logoId, a logoName and a useFlag.
 * Calling updateUseToFalse and then updateUseById switches which logo a guild uses, and the
 * methods keyed by logoId rename or delete that logo across every guild at once. GuildInfo keeps
 * its own logoId and logoName, which GuildInfoService.updateLogoByLogoId renames separately, and
 * GuildInfoService.delByGuildId calls delByGuildId here.
 */
package com.beldetec.guild.service;

import com.beldetec.guild.enter.GuildLogo;
import com.beldetec.guild.lib.db.Db;
import com.beldetec.guild.lib.db.enter.Page;

import java.util.List;

/**
 * description: 公会徽章服务
 */
public class GuildLogoService {

    //静态内部单例式
    private GuildLogoService() {
    }

    /**
     * The holder class is initialized only when getInstance first reads it, which makes the
     * singleton lazy.
     */
    private static class SingletonHolder {
        private static final GuildLogoService INSTANCE = new GuildLogoService();
    }

    public static GuildLogoService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 新增
     *
     * @param guildLogo 新增条件
     * @return 影响的行数
     */
    public int add(GuildLogo guildLogo) {
        return Db.use(GuildLogo.class)
                .execution()
                .insert(guildLogo);
    }

    /**
     * 查询logo数量
     *
     * @param guildInfoId 公会id
     * @return 总数
     */
    public Integer findCount(Integer guildInfoId) {
        Db<GuildLogo> db = Db.use(GuildLogo.class);

        db.where()
                .eq(GuildLogo::getGuildInfoId, guildInfoId);

        return db.execution()
                .count();
    }

    /**
     * 分页查询
     *
     * @param guildInfoId 公会id
     * @param pageNum     当前页
     * @param pageSize    每页条数
     * @return Page<GuildLogo>
     */
    public Page<GuildLogo> page(Integer guildInfoId, Integer pageNum, Integer pageSize) {
        Db<GuildLogo> db = Db.use(GuildLogo.class);

        // Within the guild, the newest rows (highest id) come first, the same order that list
        // uses.
        db.where()
                .eq(GuildLogo::getGuildInfoId, guildInfoId)
                .limit(pageNum, pageSize)
                .orderByDesc(GuildLogo::getId);

        //执行
        return db.execution()
                .page();
    }


    /**
     * 查询
     *
     * @param guildInfoId 公会id
     * @return List<GuildLogo>
     */
    public List<GuildLogo> list(Integer guildInfoId) {
        Db<GuildLogo> db = Db.use(GuildLogo.class);

        db.where()
                .eq(GuildLogo::getGuildInfoId, guildInfoId)
                .orderByDesc(GuildLogo::getId);

        //执行
        return db.execution()
                .list();
    }


    /**
     * 查询
     *
     * @param id id
     * @return GuildLogo
     */
    public GuildLogo findById(Integer id) {
        return Db.use(GuildLogo.class)
                .execution()
                .selectById(id);
    }

    /**
     * 重置使用状态
     *
     * @param guildInfoId 公会id
     */
    public void updateUseToFalse(Integer guildInfoId) {
        Db<GuildLogo> use = Db.use(GuildLogo.class);

        // Clears useFlag on every logo of the guild. Run this before updateUseById so the chosen
        // logo ends up as the only flagged one; the reverse order would clear the flag again.
        use.where()
                .eq(GuildLogo::getGuildInfoId, guildInfoId);

        use.update()
                .set(GuildLogo::getUseFlag, false);

        use.execution()
                .update();
    }

    /**
     * 更新使用
     *
     * @param id id
     */
    public void updateUseById(Integer id) {
        // Flags one row by its own id, not by its logoId, and leaves the guild's other logos
        // untouched.
        Db<GuildLogo> use = Db.use(GuildLogo.class);

        use.update()
                .set(GuildLogo::getUseFlag, true);

        use.execution()
                .updateById(id);
    }

    /**
     * 删除
     *
     * @param guildId 公会id
     */
    public void delByGuildId(Integer guildId) {
        Db<GuildLogo> use = Db.use(GuildLogo.class);

        //条件
        use.where()
                .eq(GuildLogo::getGuildInfoId, guildId);

        use.execution()
                .delete();
    }

    /**
     * 查询
     *
     * @return List<GuildLogo>
     */
    public List<GuildLogo> findAll() {
        return Db.use(GuildLogo.class)
                .execution()
                .list();
    }

    /**
     * 更新logo名称
     *
     * @param id       id
     * @param logoName logo名称
     */
    public void updateLogoName(Integer id, String logoName) {
        // Renames the single collection row with this id, for one guild only.
        Db<GuildLogo> use = Db.use(GuildLogo.class);

        //更新
        use.update()
                .set(GuildLogo::getLogoName, logoName);

        use.execution()
                .updateById(id);
    }

    /**
     * 更新logo名称
     *
     * @param logoId   logoId
     * @param logoName logo名称
     */
    public void updateLogoNameByLogoId(Integer logoId, String logoName) {
        // Matches on logoId rather than id, so every guild holding this logo gets the new name.
        // GuildInfo rows need GuildInfoService.updateLogoByLogoId as well.
        Db<GuildLogo> use = Db.use(GuildLogo.class);

        //更新
        use.update()
                .set(GuildLogo::getLogoName, logoName);

        use.where()
                .eq(GuildLogo::getLogoId, logoId);

        use.execution()
                .update();
    }

    /**
     * 删除
     *
     * @param logoId logoId
     */
    public void delByLogoId(Integer logoId) {
        // Removes this logoId from every guild's collection. The logoId field on GuildInfo is not
        // changed here.
        Db<GuildLogo> use = Db.use(GuildLogo.class);

        //条件
        use.where()
                .eq(GuildLogo::getLogoId, logoId);

        use.execution()
                .delete();
    }
}
