/*
 * Turns a Db's shared Compare and Update state plus the entity's cached TableInfo into
 * parameterized SQL. Every public method funnels into run(), which hands a work callback to
 * SqlManagerUtil's execute and, on SQLException or RuntimeException, logs it and returns that
 * method's fallback. Reads copy result columns onto @TableField fields through TableInfo.fromDb;
 * writes convert values with toDb and bind them by position. create() and insert() pick MySQL or
 * SQLite syntax from isMysql().
 */
package com.beldetec.guild.lib.db;

import com.beldetec.guild.lib.annotation.TableField;
import com.beldetec.guild.lib.db.enter.Page;
import com.beldetec.guild.lib.db.enums.IndexEnum;
import com.beldetec.guild.lib.util.SqlManagerUtil;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 执行：SQL 错误写日志，返回 0 / null / 空列表 / false
 */
public class Execution<T> {
    private final Db<T> db;
    private final TableInfo info;

    Execution(Db<T> db) {
        this.db = db;
        this.info = TableInfo.of(db.entity);
    }

    /**
     * 只写非 null 字段 (列默认值生效)；返回新 id (设置了 id 时为该 id)，失败 <= 0
     */
    public int insert(T entity) {
        // Unboxing a null from run would throw, so a null result is reported as 0.
        Integer result = run(connection -> insert(connection, entity), 0);
        return result == null ? 0 : result;
    }

    /**
     * 一个事务；空列表为 true
     */
    public boolean insertBatch(List<T> list) {
        if (list == null || list.isEmpty()) {
            return true;
        }
        // Auto-commit is switched off so every insert commits together; any failure rolls back and
        // rethrows so run logs it and returns false, and the finally block puts back the
        // connection's earlier auto-commit mode.
        return run(connection -> {
            boolean autoCommit = connection.getAutoCommit();
            connection.setAutoCommit(false);
            try {
                for (T entity : list) {
                    insert(connection, entity);
                }
                connection.commit();
                return true;
            } catch (SQLException | RuntimeException e) {
                connection.rollback();
                throw e;
            } finally {
                connection.setAutoCommit(autoCommit);
            }
        }, false);
    }

    public T selectById(Integer id) {
        if (id == null) {
            return null;
        }
        List<T> list = query("SELECT * FROM " + info.table + " WHERE `id` = ?", Collections.<Object>singletonList(id));
        return list.isEmpty() ? null : list.get(0);
    }

    public List<T> selectBatchIds(List<Integer> ids) {
        if (ids == null || ids.isEmpty()) {
            return new ArrayList<>();
        }
        // One placeholder per id, e.g. three ids give IN (?, ?, ?); the ids are then bound in the
        // same order.
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(info.table).append(" WHERE `id` IN (");
        for (int i = 0; i < ids.size(); i++) {
            sql.append(i == 0 ? "?" : ", ?");
        }
        return query(sql.append(')').toString(), new ArrayList<Object>(ids));
    }

    /**
     * 第一行，没有为 null
     */
    public T selectOne() {
        // The LIMIT 1 text is handed to limitSql as the default; list() hands an empty string.
        List<T> list = select(" LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    public List<T> list() {
        return select("");
    }

    /**
     * 总数与记录使用同一条件
     */
    public Page<T> page() {
        // Count and rows are two separate statements, so a write between them can make the total
        // differ from the records.
        return new Page<>(count(), list());
    }

    /**
     * 不受排序和分页影响
     */
    public Integer count() {
        Compare<T> where = db.compare;
        return run(connection -> {
            // Only whereSql is appended, so orderSql and limitSql never affect the total; COUNT(*)
            // returns one row, making the 0 branch a guard.
            try (PreparedStatement ps = prepare(connection, "SELECT COUNT(*) FROM " + info.table + where.whereSql(), where.params);
                 ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getInt(1) : 0;
            }
        }, 0);
    }

    /**
     * 按 where() 更新；没有更新内容时为 0
     */
    public int update() {
        // With no SET fragments there is nothing to write, so no statement is sent.
        if (db.update.sets.isEmpty()) {
            return 0;
        }
        // Placeholders appear SET first and WHERE second, so values are bound in that order, e.g.
        // one set value 5 and one where value 7 bind as [5, 7].
        List<Object> params = new ArrayList<>(db.update.params);
        params.addAll(db.compare.params);
        return executeUpdate("UPDATE " + info.table + " SET " + String.join(", ", db.update.sets) + db.compare.whereSql(), params);
    }

    /**
     * 按 id 更新 (忽略 where())
     */
    public int updateById(Integer id) {
        if (id == null || db.update.sets.isEmpty()) {
            return 0;
        }
        List<Object> params = new ArrayList<>(db.update.params);
        params.add(id);
        return executeUpdate("UPDATE " + info.table + " SET " + String.join(", ", db.update.sets) + " WHERE `id` = ?", params);
    }

    public int delete() {
        // Only where() state is used; anything added through update() is ignored here.
        return executeUpdate("DELETE FROM " + info.table + db.compare.whereSql(), db.compare.params);
    }

    public int deleteById(Integer id) {
        return id == null ? 0 : executeUpdate("DELETE FROM " + info.table + " WHERE `id` = ?", Collections.<Object>singletonList(id));
    }

    /**
     * 表不存在时建表 (已有的表不变)，再建缺少的索引
     */
    public void create() {
        boolean mysql = SqlManagerUtil.getInstance().isMysql();
        // IF NOT EXISTS leaves an existing table untouched, so columns added to the entity later
        // are not created here.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(info.table).append(" (");
        for (int i = 0; i < info.fields.size(); i++) {
            // Columns follow info.fields order: the entity's own fields, then each superclass's.
            sql.append(i == 0 ? "" : ", ").append(columnSql(info.fields.get(i), mysql));
        }
        sql.append(')');
        if (mysql) {
            sql.append(" ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT=").append(literal(info.tableName.comment()));
        }
        // Table and indexes run in one callback: if CREATE TABLE fails nothing is indexed, and the
        // false fallback is discarded.
        run(connection -> {
            try (Statement statement = connection.createStatement()) {
                statement.execute(sql.toString());
            }
            for (Field field : info.fields) {
                IndexEnum indexEnum = field.getAnnotation(TableField.class).indexEnum();
                if (indexEnum != IndexEnum.NOT) {
                    createIndex(connection, TableInfo.column(field), indexEnum == IndexEnum.UNIQUE);
                }
            }
            return true;
        }, false);
    }

    private List<T> select(String defaultLimit) {
        Compare<T> where = db.compare;
        return query("SELECT * FROM " + info.table + where.whereSql() + where.orderSql() + where.limitSql(defaultLimit), where.params);
    }

    private List<T> query(String sql, List<Object> params) {
        return run(connection -> {
            List<T> list = new ArrayList<>();
            // Statement and result set both close on exit; an error anywhere yields the empty-list
            // fallback, which looks the same as no rows.
            try (PreparedStatement ps = prepare(connection, sql, params); ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData metaData = rs.getMetaData();
                while (rs.next()) {
                    list.add(read(rs, metaData));
                }
            }
            return list;
        }, new ArrayList<T>());
    }

    private int executeUpdate(String sql, List<Object> params) {
        return run(connection -> {
            try (PreparedStatement ps = prepare(connection, sql, params)) {
                return ps.executeUpdate();
            }
        }, 0);
    }

    private int insert(Connection connection, T entity) throws SQLException {
        List<Object> params = new ArrayList<>();
        StringBuilder columns = new StringBuilder();
        StringBuilder values = new StringBuilder();
        Integer presetId = null;
        for (Field field : info.fields) {
            Object value = get(field, entity);
            // Skipping nulls lets column defaults apply; primitive fields can never be null, so
            // they are always written.
            if (value == null) {
                continue;
            }
            // A non-null numeric id column means the caller chose the key, and that value becomes
            // the return value.
            if ("id".equalsIgnoreCase(TableInfo.column(field)) && value instanceof Number) {
                presetId = ((Number) value).intValue();
            }
            // One param is added per column, so an empty params list marks the first column, which
            // gets no leading comma.
            columns.append(params.isEmpty() ? "" : ", ").append(TableInfo.quote(TableInfo.column(field)));
            values.append(params.isEmpty() ? "?" : ", ?");
            params.add(TableInfo.toDb(value));
        }
        String sql = "INSERT INTO " + info.table + " (" + columns + ") VALUES (" + values + ")";
        boolean mysql = SqlManagerUtil.getInstance().isMysql();
        // MySQL asks the driver for generated keys; SQLite instead reads last_insert_rowid() on
        // the same connection after the insert.
        try (PreparedStatement ps = mysql ? connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS) : connection.prepareStatement(sql)) {
            bind(ps, params);
            ps.executeUpdate();
            if (presetId != null) {
                return presetId;
            }
            try (Statement statement = connection.createStatement();
                 ResultSet rs = mysql ? ps.getGeneratedKeys() : statement.executeQuery("SELECT last_insert_rowid()")) {
                return rs.next() ? rs.getInt(1) : 0;
            }
        }
    }

    private T read(ResultSet rs, ResultSetMetaData metaData) throws SQLException {
        try {
            // Needs an accessible no-arg constructor; reflective failures become SQLException so
            // run logs them and the query returns an empty list.
            T entity = db.entity.getDeclaredConstructor().newInstance();
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                // Labels match fields case-insensitively; columns with no matching field are
                // ignored, and fields with no column keep their initial values.
                Field field = info.field(metaData.getColumnLabel(i));
                if (field != null) {
                    // A SQL NULL set into a primitive field throws IllegalArgumentException, which
                    // run catches like any RuntimeException.
                    field.set(entity, TableInfo.fromDb(rs.getObject(i), field.getType()));
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new SQLException("cannot create " + db.entity.getName(), e);
        }
    }

    private String columnSql(Field field, boolean mysql) {
        TableField tableField = field.getAnnotation(TableField.class);
        String column = TableInfo.quote(tableField.value());
        // An id column, in any case, becomes the auto-increment primary key whatever its field
        // type, notNull or default say.
        if ("id".equalsIgnoreCase(tableField.value())) {
            return mysql ? column + " INT NOT NULL AUTO_INCREMENT PRIMARY KEY" : column + " INTEGER PRIMARY KEY AUTOINCREMENT";
        }
        StringBuilder sql = new StringBuilder(column).append(' ').append(type(field.getType(), tableField.length(), mysql));
        if (tableField.notNull()) {
            sql.append(" NOT NULL");
        }
        // Defaults are always quoted through literal, e.g. fieldDefault 0 becomes DEFAULT '0'.
        if (!tableField.fieldDefault().isEmpty()) {
            sql.append(" DEFAULT ").append(literal(tableField.fieldDefault()));
        }
        if (mysql && !tableField.comment().isEmpty()) {
            sql.append(" COMMENT ").append(literal(tableField.comment()));
        }
        return sql.toString();
    }

    private static String type(Class<?> type, int length, boolean mysql) {
        if (type == Integer.class || type == int.class) {
            return mysql ? "INT" : "INTEGER";
        }
        if (type == Long.class || type == long.class) {
            return mysql ? "BIGINT" : "INTEGER";
        }
        if (type == Boolean.class || type == boolean.class) {
            return mysql ? "TINYINT(1)" : "INTEGER";
        }
        if (type == Double.class || type == double.class || type == Float.class || type == float.class) {
            return mysql ? "DOUBLE" : "REAL";
        }
        if (type == Date.class) {
            return "DATETIME";
        }
        // Types not listed above land here: SQLite uses TEXT, MySQL uses VARCHAR(length) up to
        // 1000 and TEXT above, e.g. 64 gives VARCHAR(64) and 2000 gives TEXT.
        return !mysql ? "TEXT" : length > 1000 ? "TEXT" : "VARCHAR(" + length + ")";
    }

    private void createIndex(Connection connection, String column, boolean unique) throws SQLException {
        // Index names follow table_column_index, e.g. table guild and column name give
        // guild_name_index, and are compared with existing ones case-insensitively before any
        // CREATE.
        String name = info.tableName.value() + "_" + column + "_index";
        // unique=false asks for every index on the table, not only unique ones, so any same-named
        // index stops creation.
        try (ResultSet rs = connection.getMetaData().getIndexInfo(connection.getCatalog(), null, info.tableName.value(), false, false)) {
            while (rs.next()) {
                if (name.equalsIgnoreCase(rs.getString("INDEX_NAME"))) {
                    return;
                }
            }
        }
        try (Statement statement = connection.createStatement()) {
            statement.execute("CREATE " + (unique ? "UNIQUE " : "") + "INDEX " + TableInfo.quote(name) + " ON " + info.table + " (" + TableInfo.quote(column) + ")");
        }
    }

    /**
     * 注解里的文本 (默认值、注释) 作为 SQL 字符串
     */
    private static String literal(String text) {
        // Single quotes are doubled, e.g. it's becomes 'it''s'.
        return "'" + text.replace("'", "''") + "'";
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static PreparedStatement prepare(Connection connection, String sql, List<Object> params) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(sql);
        // If binding fails the statement is closed here, because the caller's try-with-resources
        // never receives it; on success the caller owns closing it.
        try {
            bind(ps, params);
        } catch (SQLException e) {
            ps.close();
            throw e;
        }
        return ps;
    }

    private static void bind(PreparedStatement ps, List<Object> params) throws SQLException {
        for (int i = 0; i < params.size(); i++) {
            ps.setObject(i + 1, params.get(i));
        }
    }

    private <R> R run(SqlManagerUtil.SqlWork<R> work, R fallback) {
        try {
            return SqlManagerUtil.getInstance().execute(work);
        } catch (SQLException | RuntimeException e) {
            // Failures are logged with the table name as prefix and never propagate to callers.
            SqlManagerUtil.log(info.tableName.value() + ": " + e.getMessage(), e);
            return fallback;
        }
    }
}
