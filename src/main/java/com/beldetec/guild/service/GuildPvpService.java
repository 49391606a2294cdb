/*
 * Manages GuildPvp rows, which carry a guild id, a season number, a start flag and a join flag.
 * The current season is not stored anywhere; findSeason works it out on each call from the rows
 * themselves. findByGuildInfoId and findBySeason filter by that derived value. The update methods
 * set their fields on a Db from Db.use and apply them by id.
 */
package com.beldetec.guild.service;

import com.beldetec.guild.enter.GuildPvp;
import com.beldetec.guild.lib.db.Db;

import java.util.List;

public class GuildPvpService {

    private GuildPvpService() {
    }

    private static class SingletonHolder {
        private static final GuildPvpService INSTANCE = new GuildPvpService();
    }

    public static GuildPvpService getInstance() {
        return GuildPvpService.SingletonHolder.INSTANCE;
    }

    public int add(GuildPvp guildPvp) {
        final Db<GuildPvp> db = Db.use(GuildPvp.class);
        return db.execution().insert(guildPvp);
    }

    public boolean batchAdd(List<GuildPvp> guildPvpList) {
        final Db<GuildPvp> db = Db.use(GuildPvp.class);
        return db.execution().insertBatch(guildPvpList);
    }

    public void updateJoinById(final Integer id,
                               final Boolean isJoin) {
        final Db<GuildPvp> db = Db.use(GuildPvp.class);
        // Only isJoin is written, and the int that updateById returns is dropped.
        db.update().set(GuildPvp::getIsJoin, isJoin);
        db.execution().updateById(id);

    }

    public GuildPvp findByGuildInfoId(final Integer guildInfoId) {
        final Db<GuildPvp> db = Db.use(GuildPvp.class);
        db.where().eq(GuildPvp::getGuildInfoId, guildInfoId)
                .eq(GuildPvp::getSeason, findSeason());
        return db.execution().selectOne();
    }

    public List<GuildPvp> findBySeason() {
        final Db<GuildPvp> db = Db.use(GuildPvp.class);
        // Returns the rows of the derived season whose isStart flag is still false.
        db.where().eq(GuildPvp::getSeason, findSeason())
                .eq(GuildPvp::getIsStart, false);
        return db.execution().list();
    }

    public void update(GuildPvp guildPvp) {
        final Db<GuildPvp> db = Db.use(GuildPvp.class);
        // Copies isStart and startTime from the given object; its other fields are ignored, and
        // its id picks the row.
        db.update().set(GuildPvp::getIsStart, guildPvp.getIsStart())
                .set(GuildPvp::getStartTime, guildPvp.getStartTime());
        db.execution().updateById(guildPvp.getId());
    }

    /**
     * 找到赛季
     *
     * @return {@link Integer}
     */
    public Integer findSeason() {
        final Db<GuildPvp> db = Db.use(GuildPvp.class);
        // Finds the highest season that still has a row with isStart false; limit(1, 1) keeps a
        // single row, the first page of size one.
        db.where().orderByDesc(GuildPvp::getSeason).eq(GuildPvp::getIsStart, false)
                .limit(1, 1);
        GuildPvp guildPvp = db.execution().selectOne();
        if (guildPvp != null) {
            return guildPvp.getSeason();
        }
        // With no unstarted row, the next season is one past the highest stored. For example, if
        // every row up to season 3 has started, this returns 4, and an empty table gives 0 + 1 =
        // 1.
        return findMaxSeason() + 1;
    }

    private Integer findMaxSeason() {
        final Db<GuildPvp> db = Db.use(GuildPvp.class);
        db.where().orderByDesc(GuildPvp::getSeason).limit(1, 1);
        final GuildPvp guildPvp = db.execution().selectOne();
        return guildPvp != null ? guildPvp.getSeason() : 0;
    }

    /**
     * 所有
     *
     * @return {@link List<GuildPvp>}
     */
    public List<GuildPvp> findAll() {
        final Db<GuildPvp> db = Db.use(GuildPvp.class);
        return db.execution().list();
    }

}
