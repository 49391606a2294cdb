/*
 * Wraps the GuildPvpLocation table in single-statement queries. Each method gets a Db for the
 * entity from Db.use, adds conditions through where(), then runs one call on execution().
 * Locations are looked up by id, by name, by name plus type, or by type, with paging and id
 * exclusion. delById also removes the GuildSpawnPvpLocation rows that point at the deleted
 * location. The service keeps no state beyond its single instance.
 */
package com.beldetec.guild.service;

import com.beldetec.guild.enter.GuildPvpLocation;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.lib.db.Db;
import com.beldetec.guild.lib.db.enter.Page;

import java.util.List;

public class GuildPvpLocationService {

    private GuildPvpLocationService() {
    }

    /**
     * Lazy holder: INSTANCE is built only when getInstance first loads this nested class, and the
     * private constructor stops any other instance from being made.
     */
    private static class SingletonHolder {
        private static final GuildPvpLocationService INSTANCE = new GuildPvpLocationService();
    }

    public static GuildPvpLocationService getInstance() {
        return GuildPvpLocationService.SingletonHolder.INSTANCE;
    }

    /**
     * 添加
     *
     * @param guildPvpLocation 帮会pvp地区
     * @return int
     */
    public int add(GuildPvpLocation guildPvpLocation) {
        final Db<GuildPvpLocation> db = Db.use(GuildPvpLocation.class);
        return db.execution().insert(guildPvpLocation);
    }

    /**
     * 通过类型查询总数
     *
     * @param type 类型
     * @return int
     */
    public Integer findCount(final String type) {
        final Db<GuildPvpLocation> db = Db.use(GuildPvpLocation.class);
        // The leading flag makes the type filter conditional, so a null or empty type adds no
        // condition and the count covers every location.
        db.where().eq(StrUtil.isNotEmpty(type), GuildPvpLocation::getType, type);
        return db.execution().count();
    }

    /**
     * 通过id查询
     *
     * @param id id
     * @return {@link GuildPvpLocation}
     */
    public GuildPvpLocation findById(final Integer id) {
        final Db<GuildPvpLocation> db = Db.use(GuildPvpLocation.class);
        return db.execution().selectById(id);
    }

    /**
     * 通过名称和类型查询
     *
     * @param name 名称
     * @param type 类型
     * @return {@link GuildPvpLocation}
     */
    public GuildPvpLocation findByNameAndType(final String name, final String type) {
        final Db<GuildPvpLocation> db = Db.use(GuildPvpLocation.class);
        db.where().eq(GuildPvpLocation::getName, name).eq(GuildPvpLocation::getType, type);
        // Both name and type must match, and selectOne returns a single location for that pair.
        return db.execution().selectOne();
    }

    /**
     * 通过类型查询
     *
     * @param type     类型
     * @param pageNum  第x页
     * @param pageSize 分页大小
     * @return {@link Page<GuildPvpLocation>}
     */
    public Page<GuildPvpLocation> page(final String type,
                                       final Integer pageNum,
                                       final Integer pageSize) {
        final Db<GuildPvpLocation> db = Db.use(GuildPvpLocation.class);
        // Rows come newest first by id, and limit takes the page number and page size as passed,
        // so page 2 with size 10 covers the second block of ten rows. As in findCount, an empty
        // type lists every location, so the page and the count stay in step.
        db.where()
                .eq(StrUtil.isNotEmpty(type), GuildPvpLocation::getType, type)
                .orderByDesc(GuildPvpLocation::getId)
                .limit(pageNum, pageSize);
        return db.execution().page();
    }

    /**
     * 列表
     *
     * @param type      类型
     * @param notIdList id列表
     * @return {@link List<GuildPvpLocation>}
     */
    public List<GuildPvpLocation> listByNotIds(final String type,
                                               final List<Integer> notIdList) {
        final Db<GuildPvpLocation> db = Db.use(GuildPvpLocation.class);
        // The type is always filtered here, and the NOT IN on ids is added only when notIdList has
        // elements, so an empty list returns every location of the type.
        db.where().eq(GuildPvpLocation::getType, type)
                .notIn(CollUtil.isNotEmpty(notIdList), GuildPvpLocation::getId, notIdList);
        return db.execution().list();
    }

    public List<GuildPvpLocation> findByType(final String type) {
        final Db<GuildPvpLocation> db = Db.use(GuildPvpLocation.class);
        db.where()
                .eq(GuildPvpLocation::getType, type);
        return db.execution().list();
    }

    /**
     * 删除通过id
     *
     * @param id id
     */
    public void delById(final Integer id) {
        final Db<GuildPvpLocation> db = Db.use(GuildPvpLocation.class);
        db.execution().deleteById(id);
        // The location row is deleted first, then every spawn point whose guildPvpLocationId
        // equals this id, so no spawn entries are left pointing at a removed location. The two
        // deletes run as separate statements.
        GuildSpawnPvpLocationService.getInstance().delByGuildPvpLocationId(id);
    }

    /**
     * 通过名称查询
     *
     * @param name 名称
     * @return {@link GuildPvpLocation}
     */
    public GuildPvpLocation findByName(final String name) {
        final Db<GuildPvpLocation> db = Db.use(GuildPvpLocation.class);
        db.where().eq(GuildPvpLocation::getName, name);
        // Matches on the name alone, whatever the type, unlike findByNameAndType.
        return db.execution().selectOne();
    }

    /**
     * 所有
     *
     * @return {@link List<GuildPvpLocation>}
     */
    public List<GuildPvpLocation> findAll() {
        final Db<GuildPvpLocation> db = Db.use(GuildPvpLocation.class);
        return db.execution().list();
    }

}
