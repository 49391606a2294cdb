/*
 * Gives one shared service for inserting, listing and deleting player pickaxe records through the
 * Db query builder. Each method opens a Db handle for GuildPlayerPickaxe, may add an equality
 * filter through where(), then calls execution() on that same handle to run the insert, list or
 * delete.
 */
package com.beldetec.guild.service;

import com.beldetec.guild.enter.GuildPlayerPickaxe;
import com.beldetec.guild.lib.db.Db;

import java.util.List;

/**
 * 仙盟玩家矿镐服务类
 *
 */
public class GuildPlayerPickaxeService {

    private GuildPlayerPickaxeService() {
    }

    private static class SingletonHolder {
        /**
         * Built once, when getInstance first loads this holder class.
         */
        private static final GuildPlayerPickaxeService INSTANCE = new GuildPlayerPickaxeService();
    }

    public static GuildPlayerPickaxeService getInstance() {
        return GuildPlayerPickaxeService.SingletonHolder.INSTANCE;
    }

    /**
     * 添加玩家矿镐数据
     *
     * @param enter
     */
    public void add(GuildPlayerPickaxe enter) {
        Db.use(GuildPlayerPickaxe.class).execution().insert(enter);
    }

    /**
     * 查询该玩家的所有矿镐
     *
     * @param playerName
     * @return
     */
    public List<GuildPlayerPickaxe> findByPlayerName(String playerName) {
        Db<GuildPlayerPickaxe> use = Db.use(GuildPlayerPickaxe.class);
        // The filter is set on this handle, so execution() below applies it.
        use.where()
                .eq(GuildPlayerPickaxe::getPlayerName, playerName);
        return use.execution().list();
    }

    /**
     * 删除该仙盟的玩家矿镐数据
     *
     * @param guildId
     */
    public void delByGuildId(Integer guildId) {
        Db<GuildPlayerPickaxe> use = Db.use(GuildPlayerPickaxe.class);
        use.where()
                .eq(GuildPlayerPickaxe::getGuildInfoId, guildId);
        // Removes only records whose guild id equals guildId.
        use.execution().delete();
    }

    /**
     * 查询所有仙盟玩家矿镐数据
     *
     * @return
     */
    public List<GuildPlayerPickaxe> findAll() {
        // No where() condition is added, so every record is returned.
        return Db.use(GuildPlayerPickaxe.class).execution().list();
    }
}
