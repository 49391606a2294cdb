/*
 * Manages GuildPlayer member rows: lookups by id, name, uuid, guild and role, paged listing,
 * deletes, and column updates for money, role, guild name, pvp status and join or quit times.
 * Every method gets a Db handle for GuildPlayer, sets update values and where conditions on it,
 * and runs them with execution(). Updates that have no where clause go through updateById. Money
 * changes through add and subtract steps in the update rather than a read-modify-write in Java.
 * editPlayerPvpStatus is the only method here that also writes to the in-memory
 * GuildConstants.PLAYER_GUILD_MAP.
 */
package com.beldetec.guild.service;

import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.lib.db.Db;
import com.beldetec.guild.lib.db.enter.Page;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * GuildPlayer 服务
 **/
public class GuildPlayerService {

    private GuildPlayerService() {

    }

    /**
     * The holder is loaded on the first getInstance call, giving one lazily built instance that
     * the JVM's class initialization protects against concurrent first calls.
     */
    private static class SingletonHolder {
        private static final GuildPlayerService INSTANCE = new GuildPlayerService();
    }

    public static GuildPlayerService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 新增
     * @param guildPlayer 新增参数
     * @return 受影响内容
     */
    public int add(GuildPlayer guildPlayer) {
        return Db.use(GuildPlayer.class).execution().insert(guildPlayer);
    }

    /**
     * 根据公会ID 查询成员
     * @param pageNum 当前页
     * @param pageSize 每页数量
     * @param guildInfoId 公会ID
     * @return 分页
     */
    public Page<GuildPlayer> page(Integer guildInfoId, Integer pageNum, Integer pageSize) {
        Db<GuildPlayer> db = Db.use(GuildPlayer.class);
        // Lists the members of one guild, ranked by totalMoney from highest down; findCount uses
        // the same guild filter, so its total matches what this paging covers.
        db.where().eq(GuildPlayer::getGuildInfoId, guildInfoId)
                .limit(pageNum, pageSize)
                .orderByDesc(GuildPlayer::getTotalMoney);
        return db.execution().page();
    }

    /**
     * 根据公会ID 查询成员数量
     * @param guildInfoId 公会ID
     * @return 总数
     */
    public Integer findCount(Integer guildInfoId) {
        Db<GuildPlayer> db = Db.use(GuildPlayer.class);
        db.where().eq(GuildPlayer::getGuildInfoId, guildInfoId);
        return db.execution().count();
    }

    /**
     * 根据成员名称查询
     * @param playerName 成员名称
     * @return 成员信息
     */
    public GuildPlayer findByPlayerName(String playerName) {
        Db<GuildPlayer> playerDb = Db.use(GuildPlayer.class);
        playerDb.where().eq(GuildPlayer::getPlayerName, playerName);
        // Looks up a member by exact name; the by-name update methods below filter on the same
        // playerName column.
        return playerDb.execution().selectOne();
    }

    /**
     * 根据成员名称查询
     * @param playerNameList 成员名称列表
     * @return 成员信息
     */
    public List<GuildPlayer> findByPlayerNameList(List<String> playerNameList) {
        Db<GuildPlayer> playerDb = Db.use(GuildPlayer.class);
        // Matches any of the given names with no ordering set, so the result need not follow
        // playerNameList's order, and names with no member add nothing.
        playerDb.where().in(GuildPlayer::getPlayerName, playerNameList);
        return playerDb.execution().list();
    }

    /**
     * 根据玩家UUID查询成员信息
     * @param playerUuids 玩家UUID列表
     * @return 成员信息
     */
    public List<GuildPlayer> findByPlayerUuids(List<String> playerUuids) {
        Db<GuildPlayer> playerDb = Db.use(GuildPlayer.class);
        // playerUuid is compared as a string, the same form that editPlayerPvpStatus parses with
        // UUID.fromString.
        playerDb.where().in(GuildPlayer::getPlayerUuid, playerUuids);
        return playerDb.execution().list();
    }

    /**
     * 根据公会ID和角色ID查询
     * @param id 公会ID
     * @param roleIds 角色ID
     * @return 结果
     */
    public List<GuildPlayer> findByIdAndRoleIds(Integer id, List<Integer> roleIds) {
        Db<GuildPlayer> guildPlayerDb = Db.use(GuildPlayer.class);
        guildPlayerDb.where().eq(GuildPlayer::getGuildInfoId, id)
                .in(GuildPlayer::getRoleId, roleIds);
        return guildPlayerDb.execution().list();
    }

    /**
     * 根据ID查询
     * @param id 成员id
     * @return 结果
     */
    public GuildPlayer findById(Integer id) {
        return Db.use(GuildPlayer.class).execution().selectById(id);
    }

    /**
     * 根据公会查询所有成员
     * @param guildId 公会
     * @return 成员信息
     */
    public List<GuildPlayer> findByGuildId(Integer guildId) {
        Db<GuildPlayer> use = Db.use(GuildPlayer.class);
        use.where().eq(GuildPlayer::getGuildInfoId, guildId);
        return use.execution().list();
    }

    /**
     * 根据公会ID查询所有成员
     * @param guildInfoIds 公会ID
     * @return 成员信息
     */
    public List<GuildPlayer> findByGuildInfoIds(List<Integer> guildInfoIds) {
        Db<GuildPlayer> db = Db.use(GuildPlayer.class);
        db.where().in(GuildPlayer::getGuildInfoId, guildInfoIds);
        return db.execution().list();
    }

    /**
     * 根据公会ID查询所有首领
     * @param guildInfoIds 公会ID
     * @return 成员信息
     */
    public List<GuildPlayer> findRoleByGuildInfoIds(List<Integer> guildInfoIds) {
        Db<GuildPlayer> db = Db.use(GuildPlayer.class);
        // Keeps only members whose roleId equals GuildRoleEnum.ONE's role id, across all the given
        // guilds.
        db.where().in(GuildPlayer::getGuildInfoId, guildInfoIds)
                .eq(GuildPlayer::getRoleId, GuildRoleEnum.ONE.getRoleId());
        return db.execution().list();
    }

    /**
     * 根据ID删除
     * @param id 系统ID
     */
    public void deleteById(Integer id) {
        Db<GuildPlayer> guildPlayerDb = Db.use(GuildPlayer.class);
        guildPlayerDb.execution().deleteById(id);
    }

    /**
     * 根据玩家增加金额
     * @param id 玩家ID
     * @param money 额度
     */
    public void addMoneyById(Integer id, int money) {
        Db<GuildPlayer> db = Db.use(GuildPlayer.class);
        // The same amount goes to money and totalMoney, while the subtract methods touch money
        // alone; after addMoneyById(id, 50) then subtractMoneyById(id, 20), money has changed
        // twice and totalMoney once, so spending never lowers a member's place in the page
        // ranking.
        db.update().add(GuildPlayer::getMoney, GuildPlayer::getMoney, money)
                .add(GuildPlayer::getTotalMoney, GuildPlayer::getTotalMoney, money);
        db.execution().updateById(id);
    }

    /**
     * 根据玩家名称增加金额
     * @param playerName 玩家名称
     * @param money 额度
     * @return 是否成功
     */
    public boolean addMoneyByName(String playerName, int money) {
        Db<GuildPlayer> db = Db.use(GuildPlayer.class);
        db.update().add(GuildPlayer::getMoney, GuildPlayer::getMoney, money)
                .add(GuildPlayer::getTotalMoney, GuildPlayer::getTotalMoney, money);
        db.where().eq(GuildPlayer::getPlayerName, playerName);
        // Returns true when at least one row matched the name, and false when no member has that
        // name.
        return db.execution().update() > 0;
    }

    /**
     * 根据成员ID扣减金额
     * @param id 成员ID
     * @param money 扣减金额
     */
    public void subtractMoneyById(Integer id, int money) {
        Db<GuildPlayer> db = Db.use(GuildPlayer.class);
        // Only money changes; totalMoney and guildMoney stay as they are.
        db.update().subtract(GuildPlayer::getMoney, GuildPlayer::getMoney, money);
        db.execution().updateById(id);
    }

    /**
     * 根据成员ID增加公会金额
     * @param id 成员ID
     * @param money 增加金额
     */
    public void addGuildMoneyById(Integer id, int money) {
        Db<GuildPlayer> db = Db.use(GuildPlayer.class);
        // Adjusts guildMoney alone, leaving money and totalMoney unchanged.
        db.update().add(GuildPlayer::getGuildMoney, GuildPlayer::getGuildMoney, money);
        db.execution().updateById(id);
    }

    /**
     * 根据成员名称扣减金额
     * @param playerName 成员名称
     * @param money 扣减金额
     * @return 是否成功
     */
    public boolean subtractMoneyByName(String playerName, int money) {
        Db<GuildPlayer> db = Db.use(GuildPlayer.class);
        db.update().subtract(GuildPlayer::getMoney, GuildPlayer::getMoney, money);
        db.where().eq(GuildPlayer::getPlayerName, playerName);
        // Follows the same true/false rule as addMoneyByName: true only when a member with that
        // name was updated.
        return db.execution().update() > 0;
    }

    /**
     * 根据成员名称设置金额
     * @param playerName 成员名称
     * @param money 金额
     * @return 是否成功
     */
    public boolean setMoneyByName(String playerName, int money) {
        Db<GuildPlayer> db = Db.use(GuildPlayer.class);
        // Overwrites money with the given value and leaves totalMoney untouched, so the new value
        // does not count toward the ranking.
        db.update().set(GuildPlayer::getMoney, money);
        db.where().eq(GuildPlayer::getPlayerName, playerName);
        return db.execution().update() > 0;
    }

    /**
     * 编辑成员公会名称
     * @param guildId 公会ID
     * @param guildName 公会名称
     */
    public void editPlayerGuildName(Integer guildId,String guildName) {
        Db<GuildPlayer> use = Db.use(GuildPlayer.class);
        // Updates the stored guild name on every member row of the guild; PLAYER_GUILD_MAP entries
        // are not refreshed here.
        use.update().set(GuildPlayer::getGuildInfoName, guildName);
        use.where().eq(GuildPlayer::getGuildInfoId, guildId);
        use.execution().update();
    }

    /**
     * 编辑成员PVP状态
     * @param guildId 公会ID
     * @param pvpStatus PVP状态
     */
    public void editPlayerPvpStatus(Integer guildId,boolean pvpStatus) {
        Db<GuildPlayer> use = Db.use(GuildPlayer.class);
        use.update().set(GuildPlayer::getPvpStatus, pvpStatus);
        use.where().eq(GuildPlayer::getGuildInfoId, guildId);
        // The database update runs first so that the members reloaded below already carry the new
        // pvpStatus.
        use.execution().update();
        List<GuildPlayer> guildPlayerList = findByGuildId(guildId);
        for (GuildPlayer guildPlayer : guildPlayerList) {
            UUID uuid = UUID.fromString(guildPlayer.getPlayerUuid());
            // Replaces only players already present in the map, so the cache is refreshed without
            // gaining members it did not hold; a stored uuid not in standard UUID form makes
            // UUID.fromString throw and ends the loop.
            if (GuildConstants.PLAYER_GUILD_MAP.containsKey(uuid)) {
                GuildConstants.PLAYER_GUILD_MAP.put(uuid, guildPlayer);
            }
        }
    }

    /**
     * 根据公会删除
     * @param guildId 公会ID
     */
    public void delByGuildId(Integer guildId) {
        Db<GuildPlayer> use = Db.use(GuildPlayer.class);
        use.where().eq(GuildPlayer::getGuildInfoId, guildId);
        // Deletes member rows only; sign-in and read-mark rows have their own delByGuildId in
        // GuildPlayerSignInService and GuildNoticeReadService.
        use.execution().delete();
    }

    /**
     * 根据ID更新角色
     * @param id 成员ID
     * @param roleId 角色ID
     */
    public void updateRoleIdById(Integer id, int roleId) {
        Db<GuildPlayer> db = Db.use(GuildPlayer.class);
        // Sets roleId for this one member only, so swapping two members' roles takes one call per
        // member.
        db.update().set(GuildPlayer::getRoleId, roleId);
        db.execution().updateById(id);
    }

    /**
     * 根据玩家名称修改加入公会时间
     * @param playerName 玩家名称
     * @param lastJoinTime 加入公会时间
     */
    public void updateLastJoinTimeByPlayerName(String playerName, Date lastJoinTime) {
        Db<GuildPlayer> db = Db.use(GuildPlayer.class);
        // Matches by player name, so every row with that name gets the new join time.
        db.update().set(GuildPlayer::getLastJoinTime, lastJoinTime);
        db.where().eq(GuildPlayer::getPlayerName, playerName);
        db.execution().update();
    }

    /**
     * 根据玩家名称修改离开公会时间
     * @param playerName 玩家名称
     * @param lastQuitTime 离开公会时间
     */
    public void updateLastQuitTimeByPlayerName(String playerName, Date lastQuitTime) {
        Db<GuildPlayer> db = Db.use(GuildPlayer.class);
        db.update().set(GuildPlayer::getLastQuitTime, lastQuitTime);
        db.where().eq(GuildPlayer::getPlayerName, playerName);
        db.execution().update();
    }

    /**
     * 查询全部
     * @return 全部
     */
    public List<GuildPlayer> findAll() {
        return Db.use(GuildPlayer.class).execution().list();
    }

}
