/*
 * Stores the items that guild shops offer. Listing and counting take a list of guild ids, so one
 * page can span several guilds. Stock goes down through subtractNumberById, and delById removes an
 * item together with its purchase log in GuildShopLogService. Every method runs one statement on a
 * Db from Db.use, except delById, which runs two.
 */
package com.beldetec.guild.service;

import com.beldetec.guild.enter.GuildShop;
import com.beldetec.guild.lib.db.Db;
import com.beldetec.guild.lib.db.enter.Page;

import java.util.List;

public class GuildShopService {

    private GuildShopService() {
    }

    private static class SingletonHolder {
        private static final GuildShopService INSTANCE = new GuildShopService();
    }

    public static GuildShopService getInstance() {
        return GuildShopService.SingletonHolder.INSTANCE;
    }

    public int add(GuildShop guildShop) {
        final Db<GuildShop> db = Db.use(GuildShop.class);
        return db.execution().insert(guildShop);
    }

    /**
     * 删除
     *
     * @param id id
     */
    public void delById(final Integer id) {
        final Db<GuildShop> db = Db.use(GuildShop.class);
        db.execution().deleteById(id);
        // The item is deleted first, then its GuildShopLog rows, so log entries do not outlive the
        // item they refer to; these are two separate statements.
        GuildShopLogService.getInstance().delByGuildShopId(id);
    }

    /**
     * 删除玩家的商品
     *
     * @param playerName 玩家名称
     */
    public void delByPlayerName(final String playerName) {
        final Db<GuildShop> db = Db.use(GuildShop.class);
        // Removes every item listed under this player name, whichever guild it belongs to.
        db.where().eq(GuildShop::getPlayerName, playerName);
        db.execution().delete();
    }

    /**
     * 通过 id
     *
     * @param id id
     * @return {@link GuildShop}
     */
    public GuildShop findById(final Integer id) {
        final Db<GuildShop> db = Db.use(GuildShop.class);
        return db.execution().selectById(id);
    }

    /**
     * 第x页商品
     *
     * @param pageNum     第x页
     * @param pageSize    大小
     * @param guildInfoId 公会id
     * @return {@link Page<GuildShop>}
     */
    public Page<GuildShop> page(final Integer pageNum,
                                final Integer pageSize,
                                List<Integer> guildInfoId) {
        final Db<GuildShop> db = Db.use(GuildShop.class);
        // The in filter matches any guild id in the list, and rows come newest first by id. Page
        // number and size pass straight to limit, and findCount uses the same in filter so the
        // total matches the pages.
        db.where()
                .in(GuildShop::getGuildInfoId, guildInfoId)
                .limit(pageNum, pageSize)
                .orderByDesc(GuildShop::getId);
        return db.execution().page();
    }

    /**
     * 总数
     *
     * @param guildInfoId 公会id
     * @return {@link Integer}
     */
    public Integer findCount(List<Integer> guildInfoId) {
        final Db<GuildShop> db = Db.use(GuildShop.class);
        db.where().in(GuildShop::getGuildInfoId, guildInfoId);
        return db.execution().count();
    }

    /**
     * 减法数量
     *
     * @param id     id
     * @param number 减少的
     */
    public void subtractNumberById(final Integer id,
                                   final int number) {
        final Db<GuildShop> db = Db.use(GuildShop.class);
        // Stock is lowered in the database as number = number - given rather than read and
        // rewritten; for example, stock 5 minus 2 gives 3.
        db.update().subtract(GuildShop::getNumber, GuildShop::getNumber, number);
        db.execution().updateById(id);
    }

    /**
     * 所有
     *
     * @return {@link List<GuildShop>}
     */
    public List<GuildShop> findAll() {
        final Db<GuildShop> db = Db.use(GuildShop.class);
        return db.execution().list();
    }
}
