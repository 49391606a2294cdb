package com.beldetec.guild.membership;

import java.util.List;

import cn.handyplus.chat.api.PlayerChatApi;
import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.ServerTestBase;

/** Helpers of the membership tests. */
abstract class MembershipTestBase extends ServerTestBase {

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
