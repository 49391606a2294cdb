/*
 * Reads and writes GuildLogoShop rows through the Db query builder, and exposes them as one shared
 * instance from getInstance. Each method takes its own Db handle for GuildLogoShop and adds where
 * or update conditions to it. Only then does it call execution() to run the insert, select, count,
 * update or delete. Rows with defaultLogoFlag 0 are the ones listed and counted for paging, while
 * rows with flag 1 are looked up one at a time by level.
 */
package com.beldetec.guild.service;

import com.beldetec.guild.enter.GuildLogoShop;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.db.Db;
import com.beldetec.guild.lib.db.enter.Page;

import java.util.List;

/**
 * GuildLogoShop 服务
 **/
public class GuildLogoShopService {

    private GuildLogoShopService() {

    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is built lazily
     * and only once, and the JVM's class initialization guards concurrent first calls.
     */
    private static class SingletonHolder {
        private static final GuildLogoShopService INSTANCE = new GuildLogoShopService();
    }

    public static GuildLogoShopService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 新增
     * @param guildLogoShop 新增参数
     * @return 受影响内容
     */
    public int add(GuildLogoShop guildLogoShop) {
        return Db.use(GuildLogoShop.class).execution().insert(guildLogoShop);
    }

    /**
     * 查询总数
     * @param notIds 不需要的ID
     * @return 总数
     */
    public Integer findCount(List<Integer> notIds) {
        Db<GuildLogoShop> db = Db.use(GuildLogoShop.class);
        // Uses the same flag and exclusion as page, so the total matches the rows that paging
        // walks through; the notIn step applies only when notIds has entries, e.g. [3, 5] leaves
        // out ids 3 and 5, while null or empty excludes nothing.
        db.where().eq(GuildLogoShop::getDefaultLogoFlag, 0).notIn(CollUtil.isNotEmpty(notIds), GuildLogoShop::getId, notIds);
        return db.execution().count();
    }

    /**
     * 分页查询
     * @param notIds 不需要的ID
     * @param pageNum 当前页
     * @param pageSize 每页数量
     * @return 分页内容
     */
    public Page<GuildLogoShop> page(List<Integer> notIds,Integer pageNum, Integer pageSize) {
        Db<GuildLogoShop> db = Db.use(GuildLogoShop.class);
        // The descending id order puts the highest ids first on each page.
        db.where().notIn(CollUtil.isNotEmpty(notIds), GuildLogoShop::getId, notIds)
                .eq(GuildLogoShop::getDefaultLogoFlag, 0)
                .limit(pageNum, pageSize)
                .orderByDesc(GuildLogoShop::getId);
        return db.execution().page();
    }

    /**
     * 删除商品
     * @param id 商品ID
     */
    public void delById(Integer id) {
        Db.use(GuildLogoShop.class).execution().deleteById(id);
    }

    /**
     * 查询商品
     * @param id 商品ID
     * @return 商品
     */
    public GuildLogoShop findById(Integer id) {
        return Db.use(GuildLogoShop.class).execution().selectById(id);
    }

    /**
     * 查询商品
     * @return 商品
     */
    public List<GuildLogoShop> findAll() {
        return Db.use(GuildLogoShop.class).execution().list();
    }

    /**
     * 更新商品名称
     * @param id 商品ID
     * @param logoName  商品名称
     */
    public void updateLogoName(Integer id, String logoName) {
        Db<GuildLogoShop> use = Db.use(GuildLogoShop.class);
        use.update().set(GuildLogoShop::getItemStack, logoName);
        use.execution().updateById(id);
    }

    /**
     * 编辑商品
     * @param guildLogoShop 更新参数
     * @return 受影响内容
     */
    public int update(GuildLogoShop guildLogoShop) {
        Db<GuildLogoShop> use = Db.use(GuildLogoShop.class);
        use.update()
                .set(GuildLogoShop::getLevel, guildLogoShop.getLevel())
                .set(GuildLogoShop::getPrice, guildLogoShop.getPrice())
                .set(GuildLogoShop::getItemStack, guildLogoShop.getItemStack());
        return use.execution().updateById(guildLogoShop.getId());
    }

    /**
     * 根据等级查询默认商品
     * @param level 商品等级
     * @return 商品
     */
    public GuildLogoShop findDefaultLogo(Integer level) {
        Db<GuildLogoShop> db = Db.use(GuildLogoShop.class);
        db.where().eq(GuildLogoShop::getDefaultLogoFlag, 1)
                .eq(GuildLogoShop::getLevel, level);
        return db.execution().selectOne();
    }
}
