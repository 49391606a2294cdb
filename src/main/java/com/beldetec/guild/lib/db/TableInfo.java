/*
 * Describes an entity class for SQL: its backtick-quoted table name and non-static @TableField
 * fields, cached per class; the column a getter method reference resolves to, cached per lambda
 * class; and value conversion to JDBC form with toDb and back with fromDb. Both caches are
 * ConcurrentHashMaps.
 */
package com.beldetec.guild.lib.db;

import com.beldetec.guild.lib.annotation.TableField;
import com.beldetec.guild.lib.annotation.TableName;

import java.lang.invoke.SerializedLambda;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 实体的表名和列 (只有 @TableField 字段是列)，方法引用到列名，值的转换
 */
final class TableInfo {
    private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<>();
    private static final Map<Class<?>, String> COLUMNS = new ConcurrentHashMap<>();

    final String table;
    final TableName tableName;
    final List<Field> fields = new ArrayList<>();

    private TableInfo(Class<?> clazz) {
        // A class without @TableName throws, and computeIfAbsent then caches nothing for it.
        tableName = clazz.getAnnotation(TableName.class);
        if (tableName == null) {
            throw new IllegalArgumentException(clazz.getName() + " has no @TableName");
        }
        table = quote(tableName.value());
        // Walks from the class up to, not including, Object, so subclass fields come first and
        // static fields are skipped.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && field.isAnnotationPresent(TableField.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
    }

    static TableInfo of(Class<?> clazz) {
        return TABLES.computeIfAbsent(clazz, TableInfo::new);
    }

    static String column(Field field) {
        return field.getAnnotation(TableField.class).value();
    }

    /**
     * Linear, case-insensitive search; the first matching field wins and null means no field has
     * that column.
     */
    Field field(String column) {
        for (Field field : fields) {
            if (column(field).equalsIgnoreCase(column)) {
                return field;
            }
        }
        return null;
    }

    static String quote(String name) {
        return "`" + name + "`";
    }

    /**
     * 方法引用 -> 字段 (implClass 中 get/is 去掉后的名字) -> @TableField 的列名，已加引号
     */
    static String column(DbFunction<?, ?> function) {
        return quote(COLUMNS.computeIfAbsent(function.getClass(), k -> resolve(function)));
    }

    private static String resolve(DbFunction<?, ?> function) {
        try {
            // A serializable lambda's private writeReplace returns a SerializedLambda naming the
            // implementing method and class; an ordinary DbFunction object lacks it and ends in
            // IllegalArgumentException.
            Method writeReplace = function.getClass().getDeclaredMethod("writeReplace");
            writeReplace.setAccessible(true);
            SerializedLambda lambda = (SerializedLambda) writeReplace.invoke(function);
            String method = lambda.getImplMethodName();
            // Strips one get or is prefix and lowercases the next letter, e.g. getGuildInfoId
            // gives guildInfoId; a bare get stays get.
            String name = method.startsWith("get") ? method.substring(3) : method.startsWith("is") ? method.substring(2) : method;
            name = name.isEmpty() ? method : Character.toLowerCase(name.charAt(0)) + name.substring(1);
            // The implementation class name uses slashes, which Class.forName needs as dots;
            // loading skips static initialization.
            Class<?> clazz = Class.forName(lambda.getImplClass().replace('/', '.'), false, function.getClass().getClassLoader());
            for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
                // Each class up the chain is tried with the derived name, then the raw method
                // name; the first field carrying @TableField decides.
                for (String candidate : new String[]{name, method}) {
                    try {
                        TableField tableField = c.getDeclaredField(candidate).getAnnotation(TableField.class);
                        if (tableField != null) {
                            return tableField.value();
                        }
                    } catch (NoSuchFieldException ignored) {
                        // 下一个
                    }
                }
            }
            // With no annotated field found, the name is snake-cased, e.g. guildInfoId gives
            // guild_info_id.
            return name.replaceAll("([A-Z])", "_$1").toLowerCase(Locale.ROOT);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("not a getter reference: " + function, e);
        }
    }

    /**
     * Boolean -> 0/1，Date -> Timestamp
     */
    static Object toDb(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        // Timestamps pass through unchanged; other Dates are wrapped in a new Timestamp with the
        // same millis.
        if (value instanceof Date && !(value instanceof java.sql.Timestamp)) {
            return new java.sql.Timestamp(((Date) value).getTime());
        }
        return value;
    }

    /**
     * 读取的值转为字段类型 (SQLite 的布尔和时间为数字)
     */
    static Object fromDb(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        if (type == String.class) {
            return value.toString();
        }
        if (type == Boolean.class || type == boolean.class) {
            // Numbers are true when non-zero; other values are true only for 1 or true in any
            // case, e.g. yes gives false.
            return value instanceof Boolean ? value : value instanceof Number ? ((Number) value).intValue() != 0
                    : "1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString());
        }
        if (type == Date.class) {
            if (value instanceof Date) {
                return new Date(((Date) value).getTime());
            }
            if (value instanceof Number) {
                return new Date(((Number) value).longValue());
            }
            if (value instanceof java.time.LocalDateTime) {
                return new Date(java.sql.Timestamp.valueOf((java.time.LocalDateTime) value).getTime());
            }
            String text = value.toString().trim();
            // All-digit text is read as epoch millis; other text is parsed by Timestamp.valueOf,
            // which throws on a layout it does not accept.
            return text.matches("-?\\d+") ? new Date(Long.parseLong(text)) : new Date(java.sql.Timestamp.valueOf(text).getTime());
        }
        // Numeric targets go through Number; text is parsed with Double.valueOf, e.g. "12" gives
        // 12.0 and then int 12.
        Number number = value instanceof Number ? (Number) value : value instanceof Boolean ? ((Boolean) value ? 1 : 0) : Double.valueOf(value.toString());
        if (type == Integer.class || type == int.class) {
            return number.intValue();
        }
        if (type == Long.class || type == long.class) {
            return number.longValue();
        }
        if (type == Double.class || type == double.class) {
            return number.doubleValue();
        }
        if (type == Float.class || type == float.class) {
            return number.floatValue();
        }
        return value;
    }
}
