package com.beldetec.guild.settings;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import com.beldetec.guild.ServerTestBase;
import org.bukkit.configuration.file.FileConfiguration;

/** Helpers of the settings tests: SQL writes, guild columns, members and config texts. */
abstract class SettingsTestBase extends ServerTestBase {

    static void exec(String sql, Object... params) throws Exception {
        File db = new File(work, "plugins/PlayerGuild/PlayerGuild.db");
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + db.getAbsolutePath());
             PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            statement.executeUpdate();
        }
    }

    /** The player applies to the guild and its leader accepts. */
    static void joinGuild(String name, String guildName, String leader) throws Exception {
        join(name);
        run("cmd " + name + " plg join " + guildName);
        run("cmd " + leader + " plg accept " + count("select max(id) from guild_apply where player_name = ?", name));
    }

    /** A message of a loaded config as a player sees it (colour codes dropped). */
    static String text(FileConfiguration config, String key) {
        return config.getString(key).replaceAll("[&§].", "");
    }

    /** A column of the guild row, e.g. guild("money", "G1"). */
    static Object guild(String column, String guildName) throws Exception {
        return column("select " + column + " from guild_info where guild_name = ?", guildName).get(0);
    }

    /** The leader opens the guild's setting view (home view, then its admin button). */
    static void openSetting(String leader) {
        run("cmd " + leader + " plg me", "click " + leader + " 49");
    }

    /** The line of NAME's open inventory for the slot ("  SLOT ..."), or null. */
    static String slotLine(String name, int slot) {
        return inv(name).stream().filter(line -> line.startsWith("  " + slot + " ")).findFirst().orElse(null);
    }

    /** The slot of NAME's open inventory that holds the material (-1 if none). */
    static int slot(String name, String material) {
        return inv(name).stream().filter(line -> line.startsWith("  ") && line.trim().split(" ")[1].equals(material))
                .mapToInt(line -> Integer.parseInt(line.trim().split(" ")[0])).findFirst().orElse(-1);
    }
}
