/*
 * Converts the plug-in's storage from SQLite to MySQL and back, checking the storage file, the
 * table set, row counts and one guild's fields. It runs only when something answers on
 * localhost:3306, and it empties that database first so the table count is exact. The storage
 * config is rewritten and reloaded before converting. A guild founded while on MySQL must then
 * reach the new SQLite file.
 */
package com.beldetec.guild.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.beldetec.guild.ServerTestBase;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.lib.constants.BaseConstants;
import com.beldetec.guild.lib.util.HandyConfigUtil;
import com.beldetec.guild.service.GuildInfoService;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** /plg convert MySQL and back, against the MariaDB on localhost that .ci/run sets up (playerguild/playerguild). */
class ConvertTest extends ServerTestBase {
    private static final String URL = "jdbc:mysql://localhost:3306/playerguild?useSSL=false&allowPublicKeyRetrieval=true";

    @Test
    void convertToMySqlAndBack() throws Exception {
        boolean up;
        // A one-second socket probe decides whether the database is reachable. Without it,
        // assumeTrue skips the test rather than failing it.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("localhost", 3306), 1000);
            up = true;
        } catch (Exception e) {
            up = false;
        }
        assumeTrue(up, "no MariaDB on localhost:3306");
        try (Connection mysql = DriverManager.getConnection(URL, "playerguild", "playerguild"); Statement st = mysql.createStatement()) {
            // Every existing table is dropped, so the later count of 20 sees only tables the
            // conversion created.
            for (String table : tables(mysql)) {
                st.execute("DROP TABLE `" + table + "`");
            }
        }
        createGuild("Convert", "Cora");
        GuildInfo before = GuildInfoService.getInstance().findByGuildName("Convert");
        File storage = new File(work, "plugins/PlayerGuild/storage.yml");
        // SQLite is the current method and the credentials are filled in, and the file is loaded
        // into BaseConstants so the running plug-in uses it without a restart.
        Files.writeString(storage.toPath(), "storage-method: SQLite\nmysql:\n  host: localhost\n  port: 3306\n  database: playerguild\n"
                + "  username: playerguild\n  password: playerguild\n  useSSL: false\n");
        BaseConstants.STORAGE_CONFIG = HandyConfigUtil.load("storage.yml");

        server.clearOutput();
        // Oracle is not an accepted target and gives paramFailureMsg. Lower-case sqlite is matched
        // against the current method and refused as already in use.
        run("plg convert Oracle", "plg convert sqlite");
        expect(lang("paramFailureMsg"));
        expect("您当前使用的存储方式已经为：sqlite");

        run("plg convert MySQL");
        expect("转换数据完成");
        assertTrue(Files.readString(storage.toPath()).contains("storage-method: MySQL"));
        try (Connection mysql = DriverManager.getConnection(URL, "playerguild", "playerguild"); Statement st = mysql.createStatement()) {
            List<String> tables = tables(mysql);
            assertEquals(20, tables.size(), tables.toString());
            for (String table : tables) {
                try (ResultSet rs = st.executeQuery("select count(*) from `" + table + "`")) {
                    rs.next();
                    // Each MySQL table must hold as many rows as the SQLite table of the same
                    // name.
                    assertEquals(count("select count(*) from " + table), rs.getLong(1), table);
                }
            }
        }
        GuildInfo onMysql = GuildInfoService.getInstance().findByGuildName("Convert");
        assertEquals(before.getLogoName(), onMysql.getLogoName());
        assertEquals(before.getJoinMode(), onMysql.getJoinMode());
        // Creation times are compared in whole seconds with a delta of 1, since the two stores
        // need not keep the same sub-second precision.
        assertEquals(before.getCreateTime().getTime() / 1000, onMysql.getCreateTime().getTime() / 1000, 1);

        // Back to a new SQLite file, with a guild founded while on MySQL.
        createGuild("Later", "Liam");
        // Deleting the old file makes the reverse conversion write a new one, so both rows found
        // afterwards came from MySQL.
        assertTrue(new File(work, "plugins/PlayerGuild/PlayerGuild.db").delete());
        server.clearOutput();
        run("plg convert SQLite");
        expect("转换数据完成");
        assertTrue(Files.readString(storage.toPath()).contains("storage-method: SQLite"));
        assertEquals(List.of("Convert", "Later"), column("select guild_name from guild_info order by id"));
        assertEquals(List.of("Cora", "Liam"), column("select player_name from guild_player order by id"));
    }

    /**
     * Lists the tables of the connection's current database through SHOW TABLES.
     */
    private static List<String> tables(Connection connection) throws Exception {
        List<String> tables = new ArrayList<>();
        try (ResultSet rs = connection.createStatement().executeQuery("show tables")) {
            while (rs.next()) {
                tables.add(rs.getString(1));
            }
        }
        return tables;
    }
}
