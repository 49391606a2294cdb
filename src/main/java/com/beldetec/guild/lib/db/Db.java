/*
 * use() binds an entity class; where() and update() hand back shared Compare and Update objects to
 * fill, and each execution() wraps that state in a new Execution.
 */
package com.beldetec.guild.lib.db;

/**
 * 查询构建：Db.use(实体).where()/update() 设置条件，execution() 执行
 */
public class Db<T> {
    final Class<T> entity;
    final Compare<T> compare = new Compare<>();
    final Update<T> update = new Update<>();

    private Db(Class<T> entity) {
        this.entity = entity;
    }

    public static <T> Db<T> use(Class<T> entity) {
        return new Db<>(entity);
    }

    /**
     * 每次返回同一个条件对象
     */
    public Compare<T> where() {
        return compare;
    }

    /**
     * 每次返回同一个更新对象
     */
    public Update<T> update() {
        return update;
    }

    public Execution<T> execution() {
        return new Execution<>(this);
    }
}
