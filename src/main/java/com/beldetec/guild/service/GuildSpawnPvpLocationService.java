/*
 * Stores spawn points, each tied to a GuildPvpLocation through guildPvpLocationId. Counting,
 * paging and listing all filter on that id, and paging and listing order by id ascending.
 * GuildPvpLocationService.delById calls delByGuildPvpLocationId to clear a location's spawns when
 * the location is removed. Each method runs one statement on a Db from Db.use.
 */
package com.beldetec.guild.service;

import com.beldetec.guild.enter.GuildSpawnPvpLocation;
import com.beldetec.guild.lib.db.Db;
import com.beldetec.guild.lib.db.enter.Page;

import java.util.List;

public class GuildSpawnPvpLocationService {

    private GuildSpawnPvpLocationService() {
    }

    private static class SingletonHolder {
        private static final GuildSpawnPvpLocationService INSTANCE = new GuildSpawnPvpLocationService();
    }

    public static GuildSpawnPvpLocationService getInstance() {
        return GuildSpawnPvpLocationService.SingletonHolder.INSTANCE;
    }

    public int add(GuildSpawnPvpLocation guildSpawnPvpLocation) {
        final Db<GuildSpawnPvpLocation> db = Db.use(GuildSpawnPvpLocation.class);
        return db.execution().insert(guildSpawnPvpLocation);
    }

    /**
     * 总数
     *
     * @param guildPvpLocationId 帮会pvp地区id
     * @return int
     */
    public Integer findCountByGuildPvpLocationId(final Integer guildPvpLocationId) {
        final Db<GuildSpawnPvpLocation> db = Db.use(GuildSpawnPvpLocation.class);
        // Counts one location's spawns, giving the total to show next to a page from page.
        db.where()
                .eq(GuildSpawnPvpLocation::getGuildPvpLocationId, guildPvpLocationId);
        return db.execution().count();
    }

    /**
     * 分页
     *
     * @param guildPvpLocationId 帮会pvp地区id
     * @param pageNum            第x页
     * @param pageSize           分页大小
     * @return {@link Page<GuildSpawnPvpLocation>}
     */
    public Page<GuildSpawnPvpLocation> page(final Integer guildPvpLocationId,
                                            final Integer pageNum,
                                            final Integer pageSize) {
        final Db<GuildSpawnPvpLocation> db = Db.use(GuildSpawnPvpLocation.class);
        // Oldest first by id, unlike GuildPvpLocationService.page, which sorts newest first; page
        // 1 with size 5 gives the first five spawns of the location.
        db.where()
                .eq(GuildSpawnPvpLocation::getGuildPvpLocationId, guildPvpLocationId)
                .orderByAsc(GuildSpawnPvpLocation::getId)
                .limit(pageNum, pageSize);
        return db.execution().page();
    }

    /**
     * 列表
     *
     * @param guildPvpLocationId 帮会pvp地区id
     * @return {@link List<GuildSpawnPvpLocation>}
     */
    public List<GuildSpawnPvpLocation> list(final Integer guildPvpLocationId) {
        final Db<GuildSpawnPvpLocation> db = Db.use(GuildSpawnPvpLocation.class);
        // Same filter and order as page, but unpaged, so it returns every spawn of the location.
        db.where()
                .eq(GuildSpawnPvpLocation::getGuildPvpLocationId, guildPvpLocationId)
                .orderByAsc(GuildSpawnPvpLocation::getId);
        return db.execution().list();
    }

    /**
     * 删除通过id
     *
     * @param id id
     */
    public void delById(final Integer id) {
        final Db<GuildSpawnPvpLocation> db = Db.use(GuildSpawnPvpLocation.class);
        // Removes one spawn point by its own id and leaves the parent location and its other
        // spawns in place.
        db.execution().deleteById(id);
    }

    /**
     * 删除通过帮会pvp地区id
     *
     * @param guildPvpLocationId 帮会pvp地区id
     */
    public void delByGuildPvpLocationId(final Integer guildPvpLocationId) {
        final Db<GuildSpawnPvpLocation> db = Db.use(GuildSpawnPvpLocation.class);
        // Deletes every spawn of the location at once; GuildPvpLocationService.delById runs this
        // after deleting the location row.
        db.where().eq(GuildSpawnPvpLocation::getGuildPvpLocationId, guildPvpLocationId);
        db.execution().delete();
    }

    /**
     * 所有
     *
     * @return {@link List<GuildSpawnPvpLocation>}
     */
    public List<GuildSpawnPvpLocation> findAll() {
        final Db<GuildSpawnPvpLocation> db = Db.use(GuildSpawnPvpLocation.class);
        return db.execution().list();
    }

}
