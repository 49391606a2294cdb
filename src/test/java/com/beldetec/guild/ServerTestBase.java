package com.beldetec.guild;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import standin.StandInServer;

/**
 * Starts the stand-in server once per test class (each class runs in its own JVM) with the plug-in
 * loaded from the build output, and drives it the way the console does.
 */
public abstract class ServerTestBase {
    protected static StandInServer server;
    protected static File work;

    @BeforeAll
    static void startServer() throws Exception {
        work = Files.createTempDirectory("playerguild").toFile();
        File classes = new File(PlayerGuild.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        server = StandInServer.start(work, classes);
    }

    @AfterAll
    static void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Runs console lines in order, then waits for the async work they started. */
    protected static void run(String... lines) {
        for (String line : lines) {
            server.run(line);
            server.settle();
        }
    }

    /** Players join the server (each only once). */
    protected static void join(String... names) {
        for (String name : names) {
            if (server.player(name) == null) {
                run("join " + name);
            }
        }
    }

    /** The leader joins and founds the guild through the console's free adminCreate. */
    protected static void createGuild(String guildName, String leader) {
        join(leader);
        run("plg adminCreate " + guildName + " " + leader);
    }

    /** The first line printed since the last clear that contains the fragment (waits up to 5 s). */
    protected static String expect(String fragment) {
        return server.waitFor(fragment, 5000);
    }

    protected static boolean printed(String fragment) {
        return server.lines().stream().anyMatch(line -> line.contains(fragment));
    }

    /** The lines of `inv NAME`: the title line first, then one line per filled slot. */
    protected static List<String> inv(String name) {
        server.clearOutput();
        server.run("inv " + name);
        return new ArrayList<>(server.lines());
    }

    protected static String lang(String key) {
        return com.beldetec.guild.lib.util.BaseUtil.getLangMsg(key).replaceAll("§.", "");
    }

    /** A message of a loaded config as a player sees it (colour codes dropped). */
    protected static String text(FileConfiguration config, String key) {
        return config.getString(key).replaceAll("[&§].", "");
    }

    /** Clears the output, then runs the console lines. */
    protected static void say(String... lines) {
        server.clearOutput();
        run(lines);
    }

    /** The player applies to the guild and its leader accepts. */
    protected static void joinGuild(String name, String guildName, String leader) throws Exception {
        join(name);
        run("cmd " + name + " plg join " + guildName);
        run("cmd " + leader + " plg accept " + count("select max(id) from guild_apply where player_name = ?", name));
    }

    protected static int guildId(String guildName) throws Exception {
        return (int) count("select id from guild_info where guild_name = ?", guildName);
    }

    private static Connection connect() throws Exception {
        return DriverManager.getConnection("jdbc:sqlite:" + new File(work, "plugins/PlayerGuild/PlayerGuild.db").getAbsolutePath());
    }

    private static PreparedStatement prepare(Connection connection, String sql, Object... params) throws Exception {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
        return statement;
    }

    /** Writes to the plug-in's SQLite file, to make the input a job starts from. */
    protected static int exec(String sql, Object... params) throws Exception {
        try (Connection connection = connect(); PreparedStatement statement = prepare(connection, sql, params)) {
            return statement.executeUpdate();
        }
    }

    /** Runs a query on the plug-in's SQLite file and returns the first column of each row. */
    protected static List<Object> column(String sql, Object... params) throws Exception {
        List<Object> result = new ArrayList<>();
        try (Connection connection = connect(); PreparedStatement statement = prepare(connection, sql, params);
             ResultSet rs = statement.executeQuery()) {
            while (rs.next()) {
                result.add(rs.getObject(1));
            }
        }
        return result;
    }

    protected static long count(String sql, Object... params) throws Exception {
        return ((Number) column(sql, params).get(0)).longValue();
    }
}
