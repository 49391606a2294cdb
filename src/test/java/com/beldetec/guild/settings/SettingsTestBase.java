package com.beldetec.guild.settings;


import com.beldetec.guild.ServerTestBase;

/** Helpers of the settings tests: SQL writes, guild columns, members and config texts. */
abstract class SettingsTestBase extends ServerTestBase {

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
