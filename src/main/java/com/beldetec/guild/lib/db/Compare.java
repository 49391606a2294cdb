/*
 * Collects WHERE fragments with ? markers, their bound values, ORDER BY terms and a page for one
 * entity query, and renders each as a SQL clause. Every method that adds a ? also appends its
 * value to params in the same order, so the two lists line up when the statement is bound. lt
 * compares two columns and adds no value.
 */
package com.beldetec.guild.lib.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 查询条件 (AND 连接)、排序和分页；condition 为 false 的条件跳过
 */
public class Compare<T> {
    final List<String> conditions = new ArrayList<>();
    final List<Object> params = new ArrayList<>();
    private final List<String> orders = new ArrayList<>();
    private Integer pageNum;
    private Integer pageSize;

    public <E> Compare<T> eq(DbFunction<E, ?> column, Object value) {
        return compare(true, column, "=", value);
    }

    public <E> Compare<T> eq(boolean condition, DbFunction<E, ?> column, Object value) {
        return compare(condition, column, "=", value);
    }

    public <E> Compare<T> ge(DbFunction<E, ?> column, Object value) {
        return compare(true, column, ">=", value);
    }

    public <E> Compare<T> le(DbFunction<E, ?> column, Object value) {
        return compare(true, column, "<=", value);
    }

    /**
     * 列 < 列
     */
    public <E> Compare<T> lt(DbFunction<E, ?> column, DbFunction<E, ?> otherColumn) {
        conditions.add(TableInfo.column(column) + " < " + TableInfo.column(otherColumn));
        return this;
    }

    /**
     * 空集合时不匹配任何行
     */
    public <E> Compare<T> in(DbFunction<E, ?> column, Collection<?> values) {
        if (values == null || values.isEmpty()) {
            // 1 = 0 keeps the WHERE valid and matches no rows, since IN () is not valid SQL.
            conditions.add("1 = 0");
            return this;
        }
        return in(column, "IN", values);
    }

    /**
     * 空集合时不限制
     */
    public <E> Compare<T> notIn(boolean condition, DbFunction<E, ?> column, Collection<?> values) {
        // Unlike in, an empty or null collection, or condition false, adds nothing here.
        return condition && values != null && !values.isEmpty() ? in(column, "NOT IN", values) : this;
    }

    /**
     * pageNum 从 1 开始
     */
    public Compare<T> limit(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        return this;
    }

    public <E> Compare<T> orderByAsc(DbFunction<E, ?> column) {
        orders.add(TableInfo.column(column) + " ASC");
        return this;
    }

    public <E> Compare<T> orderByDesc(DbFunction<E, ?> column) {
        orders.add(TableInfo.column(column) + " DESC");
        return this;
    }

    private Compare<T> compare(boolean condition, DbFunction<?, ?> column, String operator, Object value) {
        if (condition) {
            conditions.add(TableInfo.column(column) + " " + operator + " ?");
            // Values pass through TableInfo.toDb before binding.
            params.add(TableInfo.toDb(value));
        }
        return this;
    }

    private Compare<T> in(DbFunction<?, ?> column, String operator, Collection<?> values) {
        // For three values this builds col IN (?, ?, ?).
        StringBuilder sql = new StringBuilder(TableInfo.column(column)).append(' ').append(operator).append(" (");
        String separator = "";
        for (Object value : values) {
            sql.append(separator).append('?');
            separator = ", ";
            params.add(TableInfo.toDb(value));
        }
        conditions.add(sql.append(')').toString());
        return this;
    }

    String whereSql() {
        // Conditions are joined with AND only, e.g. WHERE a = ? AND b IN (?, ?).
        return conditions.isEmpty() ? "" : " WHERE " + String.join(" AND ", conditions);
    }

    String orderSql() {
        return orders.isEmpty() ? "" : " ORDER BY " + String.join(", ", orders);
    }

    /**
     * 没有 limit 时为 defaultSql
     */
    String limitSql(String defaultSql) {
        // limit sets pageSize and pageNum together, so a set pageSize means pageNum is set too.
        if (pageSize == null) {
            return defaultSql;
        }
        // A pageNum below 1 is treated as 1, and page 3 of size 45 gives LIMIT 45 OFFSET 90.
        return " LIMIT " + pageSize + " OFFSET " + (Math.max(pageNum, 1) - 1) * pageSize;
    }
}
