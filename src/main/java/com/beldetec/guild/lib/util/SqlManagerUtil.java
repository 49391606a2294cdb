/*
 * Holds the plugin's single database connection behind a reentrant lock. enableSql picks SQLite or
 * MySQL from config and opens the connection. execute hands it to callers one at a time, reopening
 * it first if it was never opened, was closed, or (for MySQL) fails a validity check. close drops
 * it and stops reopening until enableSql runs again.
 */
package com.beldetec.guild.lib.util;

import com.beldetec.guild.lib.constants.BaseConstants;
import org.bukkit.configuration.ConfigurationSection;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 数据库连接：SQLite (数据目录/PlayerGuild.db) 或 MySQL；一个连接，用锁串行使用，MySQL 失效时重连
 */
public class SqlManagerUtil {
    private static final SqlManagerUtil INSTANCE = new SqlManagerUtil();
    /**
     * Guards the connection and the settings fields; being reentrant, it lets a SqlWork call
     * execute again on the same thread.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private Connection connection;
    private String url;
    private String user;
    private String password;
    private boolean mysql;

    public static SqlManagerUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 在连接上执行的内容
     */
    public interface SqlWork<R> {
        R run(Connection connection) throws SQLException;
    }

    /**
     * 按 storage.yml 的 storage-method (不区分大小写) 打开存储，先关闭旧连接
     */
    public void enableSql(ConfigurationSection storage, File dataFolder) {
        lock.lock();
        try {
            closeConnection();
            // Any method other than MySQL, including a missing one, selects SQLite.
            mysql = "MySQL".equalsIgnoreCase(storage.getString("storage-method"));
            if (mysql) {
                url = "jdbc:mysql://" + storage.getString("mysql.host", "localhost") + ":" + storage.getInt("mysql.port", 3306)
                        + "/" + storage.getString("mysql.database", "playerguild") + "?useSSL=" + storage.getBoolean("mysql.useSSL", false)
                        + "&allowPublicKeyRetrieval=true&characterEncoding=utf8&createDatabaseIfNotExist=true";
                user = storage.getString("mysql.username");
                password = storage.getString("mysql.password");
                // The newer driver class is tried first, then the older name; if neither loads,
                // the error surfaces when the connection is opened.
                loadDriver("com.mysql.cj.jdbc.Driver", "com.mysql.jdbc.Driver");
            } else {
                if (!dataFolder.exists() && !dataFolder.mkdirs()) {
                    log("cannot create " + dataFolder, null);
                }
                url = "jdbc:sqlite:" + new File(dataFolder, "PlayerGuild.db").getAbsolutePath();
                user = null;
                password = null;
                loadDriver("org.sqlite.JDBC");
            }
            // url is already set, so if opening fails here, execute still retries on its first
            // call.
            connection = open();
        } catch (SQLException e) {
            log("cannot connect to " + (mysql ? "MySQL" : "SQLite"), e);
        } finally {
            lock.unlock();
        }
    }

    public boolean isMysql() {
        return mysql;
    }

    /**
     * 在锁内使用连接
     */
    public <R> R execute(SqlWork<R> work) throws SQLException {
        lock.lock();
        try {
            // url is null only before enableSql or after close.
            if (url == null) {
                throw new SQLException("storage not enabled");
            }
            // isValid is checked only for MySQL, with a two-second timeout. A dropped MySQL
            // connection is replaced, while SQLite is reused until it is closed.
            if (connection == null || connection.isClosed() || (mysql && !connection.isValid(2))) {
                closeConnection();
                connection = open();
            }
            // Exceptions from work propagate to the caller, and the finally still releases the
            // lock.
            return work.run(connection);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 关闭连接，之后不再自动重连
     */
    public void close() {
        lock.lock();
        try {
            closeConnection();
            // Clearing url makes execute fail instead of reconnecting.
            url = null;
        } finally {
            lock.unlock();
        }
    }

    private void closeConnection() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            log("close", e);
        } finally {
            // Cleared even when close fails, so the next execute opens a fresh connection.
            connection = null;
        }
    }

    public static void log(String msg, Throwable e) {
        // Falls back to a named JDK logger when the plugin reference is not set yet.
        Logger logger = BaseConstants.PLUGIN != null ? BaseConstants.PLUGIN.getLogger() : Logger.getLogger("PlayerGuild");
        logger.log(Level.WARNING, msg, e);
    }

    private Connection open() throws SQLException {
        // SQLite passes no credentials; a MySQL setup without a username also connects without
        // them.
        return user == null ? DriverManager.getConnection(url) : DriverManager.getConnection(url, user, password);
    }

    private static void loadDriver(String... names) {
        for (String name : names) {
            try {
                Class.forName(name);
                return;
            } catch (ClassNotFoundException ignored) {
                // 下一个
            }
        }
    }
}
