/*
 * Adds, removes, counts and lists guild equipment records through the Db helper, and the class is
 * exposed as a lazily created singleton. No method filters by guild, so the count, the pages and
 * findAll all span every stored equipment row.
 */
package com.beldetec.guild.service;

import com.beldetec.guild.enter.GuildEquipment;
import com.beldetec.guild.lib.db.Db;
import com.beldetec.guild.lib.db.enter.Page;

import java.util.List;

/**
 * description: 公会装备服务
 */
public class GuildEquipmentService {

    //静态内部单例式
    private GuildEquipmentService() {
    }

    /**
     * The JVM initializes this holder only on the first getInstance call, so exactly one instance
     * is built, and only then.
     */
    private static class SingletonHolder {
        private static final GuildEquipmentService INSTANCE = new GuildEquipmentService();
    }

    public static GuildEquipmentService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 新增
     *
     * @param guildEquipment 新增条件
     * @return 影响的行数
     */
    public int add(GuildEquipment guildEquipment) {
        return Db.use(GuildEquipment.class)
                .execution()
                .insert(guildEquipment);
    }


    /**
     * 删除
     *
     * @param id 装备id
     */
    public void delById(Integer id) {
        Db<GuildEquipment> use = Db.use(GuildEquipment.class);
        use.execution()
                .deleteById(id);
    }

    /**
     * 查询装备数量
     *
     * @return 总数
     */
    public Integer findCount() {
        // Counts the whole table, with no where clause.
        return Db.use(GuildEquipment.class)
                .execution()
                .count();
    }

    /**
     * 查询
     *
     * @param id id
     * @return GuildEquipment
     */
    public GuildEquipment findById(Integer id) {
        return Db.use(GuildEquipment.class)
                .execution()
                .selectById(id);
    }

    /**
     * 分页查询
     *
     * @param pageNum  当前页
     * @param pageSize 每页条数
     * @return Page<GuildEquipment>
     */
    public Page<GuildEquipment> page(Integer pageNum, Integer pageSize) {
        Db<GuildEquipment> db = Db.use(GuildEquipment.class);

        // pageNum and pageSize go to limit, and the rows with the highest ids come first on each
        // page.
        db.where()
                .limit(pageNum, pageSize)
                .orderByDesc(GuildEquipment::getId);

        //执行
        return db.execution()
                .page();
    }

    /**
     * 查询
     *
     * @return List<GuildEquipment>
     */
    public List<GuildEquipment> findAll() {
        // Loads every row without paging. page is the bounded alternative when there are many
        // records.
        return Db.use(GuildEquipment.class)
                .execution()
                .list();
    }
}
