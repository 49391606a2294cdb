/*
 * Immutable pair of a total match count and one page of records; Execution.page() fills it from
 * count() and list() over the same where() state.
 */
package com.beldetec.guild.lib.db.enter;

import java.util.List;

/**
 * 分页结果
 */
public class Page<T> {
    private final long total;
    private final List<T> records;

    public Page(long total, List<T> records) {
        this.total = total;
        this.records = records;
    }

    /**
     * 条件匹配的总数 (不受分页影响)
     */
    public long getTotal() {
        return total;
    }

    /**
     * 当前页的记录
     */
    public List<T> getRecords() {
        return records;
    }
}
