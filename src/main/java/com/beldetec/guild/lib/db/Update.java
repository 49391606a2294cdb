/*
 * Collects SET fragments and their bound values in two parallel lists, which Execution.update and
 * updateById join with commas and bind in order ahead of the WHERE or id value. Each call with a
 * true condition appends one fragment and one value.
 */
package com.beldetec.guild.lib.db;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新内容，全部放进同一条 UPDATE；condition 为 false 的跳过
 */
public class Update<T> {
    final List<String> sets = new ArrayList<>();
    final List<Object> params = new ArrayList<>();

    public <E> Update<T> set(DbFunction<E, ?> column, Object value) {
        return set(true, column, value);
    }

    public <E> Update<T> set(boolean condition, DbFunction<E, ?> column, Object value) {
        if (condition) {
            // The value passes through toDb, so a Boolean binds as 0 or 1.
            sets.add(TableInfo.column(column) + " = ?");
            params.add(TableInfo.toDb(value));
        }
        return this;
    }

    /**
     * column = source + number
     */
    public <E> Update<T> add(DbFunction<E, ?> column, DbFunction<E, ?> source, Number number) {
        return add(true, column, source, number);
    }

    public <E> Update<T> add(boolean condition, DbFunction<E, ?> column, DbFunction<E, ?> source, Number number) {
        return calculate(condition, column, source, "+", number);
    }

    /**
     * column = source - number
     */
    public <E> Update<T> subtract(DbFunction<E, ?> column, DbFunction<E, ?> source, Number number) {
        return calculate(true, column, source, "-", number);
    }

    private Update<T> calculate(boolean condition, DbFunction<?, ?> column, DbFunction<?, ?> source, String operator, Number number) {
        if (condition) {
            // Column and source may differ; e.g. if getCoin resolves to coin, add(getCoin,
            // getCoin, 5) gives `coin` = `coin` + ? with 5 bound unconverted.
            sets.add(TableInfo.column(column) + " = " + TableInfo.column(source) + " " + operator + " ?");
            params.add(number);
        }
        return this;
    }
}
