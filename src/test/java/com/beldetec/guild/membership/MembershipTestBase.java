package com.beldetec.guild.membership;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.List;

import cn.handyplus.chat.api.PlayerChatApi;
import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.ServerTestBase;
import org.bukkit.configuration.file.FileConfiguration;

/** Helpers of the membership tests. */
abstract class MembershipTestBase extends ServerTestBase {

    /** Clears the output, then runs the console lines. */
    static void say(String... lines) {
        server.clearOutput();
        run(lines);
    }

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

    /** A message of a loaded config as a player sees it (colour codes dropped). */
    static String text(FileConfiguration config, String key) {
        return config.getString(key).replaceAll("[&§].", "");
    }

    static int guildId(String guildName) throws Exception {
        return (int) count("select id from guild_info where guild_name = ?", guildName);
    }

    static long role(String playerName) throws Exception {
        return count("select role_id from guild_player where player_name = ?", playerName);
    }

    /** Whether the player is a member of the guild's PlayerChat channel (it becomes the current one). */
    static boolean inChannel(String playerName, int guildId) {
        return PlayerChatApi.getInstance().setPlayerChannel(PlayerGuild.getInstance(), String.valueOf(guildId), server.player(playerName));
    }

    /** The line of NAME's open inventory that contains the text: "  SLOT MATERIAL ...", or null. */
    static String slotLine(String name, String text) {
        List<String> lines = inv(name);
        return lines.stream().skip(1).filter(line -> line.contains(text)).findFirst().orElse(null);
    }

    static int slot(String name, String text) {
        String line = slotLine(name, text);
        return line == null ? -1 : Integer.parseInt(line.trim().split(" ")[0]);
    }

    static String title(String name) {
        return inv(name).get(0);
    }
}
