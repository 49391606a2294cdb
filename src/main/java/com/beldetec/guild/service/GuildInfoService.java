package com.beldetec.guild.service;

import com.beldetec.guild.constants.GuildSortEnum;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.lib.db.Compare;
import com.beldetec.guild.lib.db.Db;
import com.beldetec.guild.lib.db.enter.Page;

import java.util.List;
import java.util.stream.Collectors;

/**
 * description: 公会信息服务
 */
public class GuildInfoService {
    //静态内部类单例模式
    private GuildInfoService() {
    }

    /**
     * This is a lazily created singleton, made thread-safe by class loading of the holder.
     */
    private static class SingletonHolder {
        private static final GuildInfoService INSTANCE = new GuildInfoService();
    }

    public static GuildInfoService getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * 新增成员数
     *
     * @param guildId 公会id
     * @param count   修改数量
     */
    public void addMemberCount(Integer guildId, Integer count) {
        // The count is added to the stored column, not to a cached GuildInfo, e.g. 5 members plus
        // count 2 gives 7.
        Db<GuildInfo> guildInfoUpdateDb = Db.use(GuildInfo.class);

        //增
        guildInfoUpdateDb.update()
                .add(GuildInfo::getMemberCount, GuildInfo::getMemberCount, count);

        //执行
        guildInfoUpdateDb
                .execution()
                .updateById(guildId);
    }

    /**
     * 减成员
     *
     * @param guildId 公会id
     * @param count   修改数量
     */
    public void subtractMemberCount(Integer guildId, Integer count) {
        // Subtracts from the stored value, e.g. 7 minus 2 gives 5. No floor is applied here, so a
        // count above the stored value gives a negative result.
        Db<GuildInfo> guildInfoUpdateDb = Db.use(GuildInfo.class);

        //减
        guildInfoUpdateDb.update()
                .subtract(GuildInfo::getMemberCount, GuildInfo::getMemberCount, count);

        //执行
        guildInfoUpdateDb
                .execution()
                .updateById(guildId);
    }

    /**
     * 更新复活点
     *
     * @param guildId       公会id
     * @param spawnLocation 复活点
     * @param worldName     世界名称
     * @return 影响行数
     */
    public int updateSpawnLocation(Integer guildId, String spawnLocation, String worldName) {
        // An empty worldName or spawnLocation leaves that column unchanged, so either can be
        // updated alone. Returns the number of rows changed.
        Db<GuildInfo> guildInfoUpdateDb = Db.use(GuildInfo.class);

        //更新
        guildInfoUpdateDb.update()
                .set(StrUtil.isNotEmpty(worldName), GuildInfo::getWorldName, worldName)
                .set(StrUtil.isNotEmpty(spawnLocation), GuildInfo::getSpawnLocation, spawnLocation);

        //执行
        return guildInfoUpdateDb.execution()
                .updateById(guildId);
    }


    /**
     * 升级工会
     *
     * @param guildId         工会id
     * @param level           公会等级
     * @param memberMaxCount  公会人数上限
     */
    public void upLevel(Integer guildId, Integer level, Integer memberMaxCount) {
        // level is added to the current level (3 plus 1 gives 4), while memberMaxCount replaces
        // the stored cap. A null argument leaves its column unchanged.
        Db<GuildInfo> guildInfoUpdateDb = Db.use(GuildInfo.class);

        //更新
        guildInfoUpdateDb.update()
                .add(level != null, GuildInfo::getLevel, GuildInfo::getLevel, level)
                .set(memberMaxCount != null, GuildInfo::getMemberMaxCount, memberMaxCount);

        //执行
        guildInfoUpdateDb.execution()
                .updateById(guildId);
    }

    /**
     * 新增
     *
     * @param guildInfo 新增条件
     * @return 影响的行数
     */
    public int add(GuildInfo guildInfo) {
        return Db.use(GuildInfo.class)
                .execution()
                .insert(guildInfo);
    }

    /**
     * 通过名称查询
     *
     * @param guildName 公会名
     * @return GuildInfo
     */
    public GuildInfo findByGuildName(String guildName) {
        Db<GuildInfo> guildInfoDb = Db.use(GuildInfo.class);

        //条件
        guildInfoDb.where()
                .eq(GuildInfo::getGuildName, guildName);

        //执行
        return guildInfoDb.execution()
                .selectOne();
    }

    /**
     * 查询
     *
     * @param id 公会id
     * @return GuildInfo
     */
    public GuildInfo findById(Integer id) {
        return Db.use(GuildInfo.class)
                .execution()
                .selectById(id);
    }

    /**
     * 查询
     *
     * @return List<GuildInfo>
     */
    public List<GuildInfo> findAll() {
        return Db.use(GuildInfo.class)
                .execution()
                .list();
    }

    /**
     * 查询全部公会名
     *
     * @return List<String>
     */
    public List<String> findNameAll() {
        // Loads every full guild row only to extract the names.
        return findAll().stream()
                .map(GuildInfo::getGuildName)
                .collect(Collectors.toList());
    }

    /**
     * 批量查询
     *
     * @param ids 公会id列表
     * @return List<GuildInfo>
     */
    public List<GuildInfo> findByIds(List<Integer> ids) {
        return Db.use(GuildInfo.class)
                .execution()
                .selectBatchIds(ids);
    }

    /**
     * 查询公会数量
     *
     * @return 总数
     */
    public Integer findCount() {
        return Db.use(GuildInfo.class)
                .execution()
                .count();
    }

    /**
     * 分页查询
     *
     * @param pageNum  当前页
     * @param pageSize 每页条数
     * @param sortName 排序字段
     * @return Page<GuildInfo>
     */
    public Page<GuildInfo> page(Integer pageNum, Integer pageSize, String sortName) {
        Db<GuildInfo> db = Db.use(GuildInfo.class);

        //查询条件
        Compare<GuildInfo> where = db.where()
                .limit(pageNum, pageSize);

        //根据排序名排序
        GuildSortEnum guildSortEnum = GuildSortEnum.getEnum(sortName);

        // A switch on a null enum throws NullPointerException, so getEnum must return a constant
        // for every sortName. Constants not listed sort by total prosperity degree, and every
        // order is descending.
        switch (guildSortEnum) {
            case LEVEL:
                where.orderByDesc(GuildInfo::getLevel);
                break;
            case MONEY:
                where.orderByDesc(GuildInfo::getMoney);
                break;
            case CREATE_TIME:
                where.orderByDesc(GuildInfo::getCreateTime);
                break;
            case MEMBER_COUNT:
                where.orderByDesc(GuildInfo::getMemberCount);
                break;
            case MONTH_PROSPERITY_DEGREE:
                where.orderByDesc(GuildInfo::getMonthProsperityDegree);
                break;
            default:
                where.orderByDesc(GuildInfo::getProsperityDegree);

        }

        //执行
        return db.execution()
                .page();
    }

    /**
     * findByWorldName
     *
     * @param worldName 世界名
     * @return GuildInfo
     */
    public GuildInfo findByWorldName(String worldName) {
        // If several guilds share the world name, only the first match is returned.
        Db<GuildInfo> db = Db.use(GuildInfo.class);

        //查询条件
        db.where()
                .eq(GuildInfo::getWorldName, worldName)
                .limit(1, 1);

        //执行
        return db.execution()
                .selectOne();

    }


    /**
     * Returns every guild with no filter, the same result as findAll.
     */
    public List<GuildInfo> list() {
        return Db.use(GuildInfo.class)
                .execution()
                .list();
    }

    /**
     * 增加繁荣度
     *
     * @param id                       公会id
     * @param prosperityDegree         繁荣度
     */
    public void addProsperityDegreeById(Integer id, Integer prosperityDegree) {
        // The same amount is added to both total and monthly prosperity, e.g. 100 and 20 plus 5
        // give 105 and 25.
        Db<GuildInfo> db = Db.use(GuildInfo.class);

        //更新
        db.update()
                .add(GuildInfo::getProsperityDegree, GuildInfo::getProsperityDegree, prosperityDegree)
                .add(GuildInfo::getMonthProsperityDegree, GuildInfo::getMonthProsperityDegree, prosperityDegree);

        //执行
        db.execution()
                .updateById(id);
    }

    /**
     * 增加繁荣度
     *
     * @param name                     公会名称
     * @param prosperityDegree         繁荣度
     * @return 是否成功
     */
    public boolean addProsperityDegreeByName(String name, Integer prosperityDegree) {
        // Returns false when no guild has this name, while the id variants report nothing. Both
        // total and monthly prosperity grow.
        Db<GuildInfo> db = Db.use(GuildInfo.class);

        //更新
        db.update()
                .add(GuildInfo::getProsperityDegree, GuildInfo::getProsperityDegree, prosperityDegree)
                .add(GuildInfo::getMonthProsperityDegree, GuildInfo::getMonthProsperityDegree, prosperityDegree);

        //where
        db.where()
                .eq(GuildInfo::getGuildName, name);
        //执行
        return db.execution()
                .update() > 0;
    }

    /**
     * 减少繁荣度
     *
     * @param id                       公会id
     * @param prosperityDegree         繁荣度
     */
    public void subtractProsperityDegreeById(Integer id, Integer prosperityDegree) {
        // Only the total is lowered; the monthly value keeps what was added.
        Db<GuildInfo> db = Db.use(GuildInfo.class);

        //更新
        db.update()
                .subtract(GuildInfo::getProsperityDegree, GuildInfo::getProsperityDegree, prosperityDegree);

        //执行
        db.execution()
                .updateById(id);
    }

    /**
     * 减少繁荣度
     *
     * @param name                     公会名称
     * @param prosperityDegree         繁荣度
     * @return 是否成功
     */
    public boolean subtractProsperityDegreeByName(String name, Integer prosperityDegree) {
        // Only the total is lowered. The result is false when no guild has this name.
        Db<GuildInfo> db = Db.use(GuildInfo.class);

        //更新
        db.update()
                .subtract(GuildInfo::getProsperityDegree, GuildInfo::getProsperityDegree, prosperityDegree);

        //where
        db.where()
                .eq(GuildInfo::getGuildName, name);
        //执行
        return db.execution()
                .update() > 0;
    }

    /**
     * 设置繁荣度
     *
     * @param id               公会id
     * @param prosperityDegree 繁荣度
     */
    public void setProsperityDegreeById(Integer id, Integer prosperityDegree) {
        // Replaces only the total; the monthly value is set through setMonthProsperityDegreeById.
        Db<GuildInfo> db = Db.use(GuildInfo.class);

        //更新
        db.update()
                .set(GuildInfo::getProsperityDegree, prosperityDegree);

        //执行
        db.execution()
                .updateById(id);
    }

    /**
     * 设置繁荣度
     *
     * @param name             公会名称
     * @param prosperityDegree 繁荣度
     * @return 是否成功
     */
    public boolean setProsperityDegreeByName(String name, Integer prosperityDegree) {
        Db<GuildInfo> db = Db.use(GuildInfo.class);

        //更新
        db.update()
                .set(GuildInfo::getProsperityDegree, prosperityDegree);

        //where
        db.where()
                .eq(GuildInfo::getGuildName, name);
        //执行
        return db.execution()
                .update() > 0;
    }

    /**
     * 通过公会id增加圣石等级
     *
     * @param id               公会id
     * @param sacredStoneLevel 圣石等级
     */
    public void addSacredStoneLevelById(Integer id, Integer sacredStoneLevel) {
        // Increments the stored level, e.g. level 2 plus 1 gives 3.
        Db<GuildInfo> db = Db.use(GuildInfo.class);

        //更新
        db.update()
                .add(GuildInfo::getSacredStoneLevel, GuildInfo::getSacredStoneLevel, sacredStoneLevel);
        //执行
        db.execution()
                .updateById(id);
    }

    /**
     * 增加公会的存款金额
     *
     * @param id    公会id
     * @param money 存款金额
     */
    public void addMoneyById(Integer id, Integer money) {
        // Adds to the stored balance, e.g. 100 plus 30 gives 130.
        Db<GuildInfo> db = Db.use(GuildInfo.class);

        //更新
        db.update()
                .add(GuildInfo::getMoney, GuildInfo::getMoney, money);

        //执行
        db.execution()
                .updateById(id);
    }

    /**
     * 通过公会名增加存款
     *
     * @param name  名称
     * @param money 存款
     * @return 是否成功
     */
    public boolean addMoneyByName(String name, Integer money) {
        Db<GuildInfo> db = Db.use(GuildInfo.class);

        //更新
        db.update()
                .add(GuildInfo::getMoney, GuildInfo::getMoney, money);

        //where
        db.where()
                .eq(GuildInfo::getGuildName, name);

        //执行
        return db.execution()
                .update() > 0;
    }

    /**
     * 减少公会的存款金额
     *
     * @param id    公会id
     * @param money 存款金额
     */
    public void subtractMoneyById(Integer id, Integer money) {
        // Subtracts from the stored balance. No floor is applied here, so an amount above the
        // balance leaves it negative.
        Db<GuildInfo> db = Db.use(GuildInfo.class);

        //更新
        db.update()
                .subtract(GuildInfo::getMoney, GuildInfo::getMoney, money);

        //执行
        db.execution()
                .updateById(id);
    }

    /**
     * 通过公会名减少存款
     *
     * @param name  名称
     * @param money 存款
     * @return 是否成功
     */
    public boolean subtractMoneyByName(String name, Integer money) {
        Db<GuildInfo> db = Db.use(GuildInfo.class);

        //更新
        db.update()
                .subtract(GuildInfo::getMoney, GuildInfo::getMoney, money);

        //where
        db.where()
                .eq(GuildInfo::getGuildName, name);

        //执行
        return db.execution()
                .update() > 0;
    }

    /**
     * 设置公会的存款金额
     *
     * @param id    公会id
     * @param money 存款金额
     */
    public void setMoneyById(Integer id, Integer money) {
        // Overwrites the balance instead of adjusting it.
        Db<GuildInfo> db = Db.use(GuildInfo.class);

        //更新
        db.update()
                .set(GuildInfo::getMoney, money);

        //执行
        db.execution()
                .updateById(id);
    }

    /**
     * 通过公会名设置存款
     *
     * @param name  名称
     * @param money 存款
     * @return 是否成功
     */
    public boolean setMoneyByName(String name, Integer money) {
        Db<GuildInfo> db = Db.use(GuildInfo.class);

        //更新
        db.update()
                .set(GuildInfo::getMoney, money);

        //where
        db.where()
                .eq(GuildInfo::getGuildName, name);

        //执行
        return db.execution()
                .update() > 0;
    }

    /**
     * 修改logo
     *
     * @param guildId  公会id
     * @param logoId   logoId
     * @param logoName logo名
     */
    public void updateLogoById(Integer guildId, Integer logoId, String logoName) {
        Db<GuildInfo> use = Db.use(GuildInfo.class);

        // The logo id and name are written in one update so they stay paired.
        use.update()
                .set(GuildInfo::getLogoId, logoId)
                .set(GuildInfo::getLogoName, logoName);

        use.execution()
                .updateById(guildId);
    }

    /**
     * 设置titleId
     *
     * @param guildId 公会id
     * @param titleId Tab栏位信息
     */
    public void updateTitleIdById(Integer guildId, Long titleId) {
        Db<GuildInfo> use = Db.use(GuildInfo.class);

        use.update()
                .set(GuildInfo::getTitleId, titleId);

        use.execution()
                .updateById(guildId);
    }

    /**
     * 修改公会名称
     *
     * @param guildId   公会id
     * @param guildName 新的名称
     * @param price     价格
     */
    public void editGuildName(Integer guildId, String guildName, Integer price) {
        // The rename and the price deduction go into the same update statement on the guild row.
        Db<GuildInfo> use = Db.use(GuildInfo.class);

        //修改
        use.update()
                .set(GuildInfo::getGuildName, guildName)
                .subtract(GuildInfo::getMoney, GuildInfo::getMoney, price);

        // Members also hold the guild name, so they are updated after the guild row. Without this
        // call, members keep showing the old name.
        use.execution()
                .updateById(guildId);
        //关联成员
        GuildPlayerService
                .getInstance()
                .editPlayerGuildName(guildId, guildName);
    }

    /**
     * 修改公会描述
     *
     * @param guildId          公会id
     * @param guildDescription 新的描述
     * @param price            价格
     */
    public void editguildDescription(Integer guildId, String guildDescription, Integer price) {
        Db<GuildInfo> use = Db.use(GuildInfo.class);

        //修改
        use.update()
                .set(GuildInfo::getDescription, guildDescription)
                .subtract(GuildInfo::getMoney, GuildInfo::getMoney, price);

        // Only the guild row changes here, since the description is not copied to members.
        use.execution()
                .updateById(guildId);
    }

    /**
     * 修改PVP状态
     *
     * @param guildId   公会id
     * @param pvpStatus PVP状态
     * @param price     价格
     */
    public void editPlayerPvpStatus(Integer guildId, boolean pvpStatus, Integer price) {
        Db<GuildInfo> use = Db.use(GuildInfo.class);

        //修改
        use.update()
                .set(GuildInfo::getPvpStatus, pvpStatus)
                .subtract(GuildInfo::getMoney, GuildInfo::getMoney, price);

        // The PVP status is also copied to every member of the guild.
        use.execution()
                .updateById(guildId);
        //关联成员
        GuildPlayerService
                .getInstance()
                .editPlayerPvpStatus(guildId, pvpStatus);
    }

    /**
     * 修改入会模式
     *
     * @param guildId  公会id
     * @param joinMode 入会模式
     * @param price    价格
     */
    public void editJoinMode(Integer guildId, boolean joinMode, Integer price) {
        Db<GuildInfo> use = Db.use(GuildInfo.class);

        //修改
        use.update()
                .set(GuildInfo::getJoinMode, joinMode)
                .subtract(GuildInfo::getMoney, GuildInfo::getMoney, price);

        // Unlike the name and PVP status, the join mode is not propagated to members.
        use.execution()
                .updateById(guildId);
    }

    /**
     * 删除
     *
     * @param guildId 公会id
     */
    public void delByGuildId(Integer guildId) {
        // The guild row is deleted first, then every table keyed by guild id. A new table holding
        // a guild id needs its own call here, or its rows remain after the guild is gone.
        Db.use(GuildInfo.class)
                .execution()
                .deleteById(guildId);

        //删除关联
        GuildApplyService
                .getInstance()
                .delByGuildId(guildId);

        GuildLogoService
                .getInstance()
                .delByGuildId(guildId);

        GuildPlayerService
                .getInstance()
                .delByGuildId(guildId);

        GuildPlayerSignInService
                .getInstance()
                .delByGuildId(guildId);

        GuildTaskService
                .getInstance()
                .delByGuildId(guildId);

        GuildTaskDemandService
                .getInstance()
                .delByGuildId(guildId);

        GuildNoticeService
                .getInstance()
                .delByGuildId(guildId);

        GuildNoticeReadService
                .getInstance()
                .delByGuildId(guildId);
    }

    /**
     * 设置月繁荣度
     *
     * @param id                    公会id
     * @param monthProsperityDegree 月繁荣度
     */
    public void setMonthProsperityDegreeById(Integer id, Integer monthProsperityDegree) {
        // Writes only the monthly value; the total is untouched.
        Db<GuildInfo> db = Db.use(GuildInfo.class);

        //更新
        db.update()
                .set(GuildInfo::getMonthProsperityDegree, monthProsperityDegree);

        //执行
        db.execution()
                .updateById(id);
    }

    /**
     * 更新logo名称
     *
     * @param logoId   logoId
     * @param logoName logo名
     */
    public void updateLogoByLogoId(Integer logoId, String logoName) {
        // Updates every guild whose logoId matches, not a single guild.
        Db<GuildInfo> use = Db.use(GuildInfo.class);

        //更新
        use.update()
                .set(GuildInfo::getLogoName, logoName);

        use.where()
                .eq(GuildInfo::getLogoId, logoId);

        use.execution()
                .update();
    }

}
