package com.beldetec.guild.war;

import java.util.Date;

import com.beldetec.guild.ServerTestBase;
import com.beldetec.guild.lib.core.DateUtil;
import com.beldetec.guild.util.ConfigUtil;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;

/** Helpers of the war tests: guilds with members, arenas, config texts. */
abstract class WarTestBase extends ServerTestBase {

    /** Clears the output, then runs the console lines. */
    static void say(String... lines) {
        server.clearOutput();
        run(lines);
    }

    /** The player applies to the guild and its leader accepts. */
    static void joinGuild(String name, String guildName, String leader) throws Exception {
        join(name);
        run("cmd " + name + " plg join " + guildName);
        run("cmd " + leader + " plg accept " + count("select max(id) from guild_apply where player_name = ?", name));
    }

    static int guildId(String guildName) throws Exception {
        return (int) count("select id from guild_info where guild_name = ?", guildName);
    }

    /** A message of a loaded config as a player sees it (colour codes dropped). */
    static String text(FileConfiguration config, String key) {
        return config.getString(key).replaceAll("[&§].", "");
    }

    /** The season war's weekday (its start day blocks the activity view) moved off today. */
    static void notSeasonDay() {
        ConfigUtil.ACTIVITY_CONFIG.set("seasonPvp.startDate", DateUtil.dayOfWeekEnum(new Date()) % 7 + 1);
    }

    /** The admin stands at X Y Z of world `world` and sets a spawn point of the arena there. */
    static void spawnPoint(String admin, String type, String arena, String spawn, int x, int y, int z) {
        run("tp " + admin + " world " + x + " " + y + " " + z, "cmd " + admin + " plg setLocation " + type + " " + arena + " " + spawn);
    }

    static String at(String name) {
        Location l = server.player(name).getLocation();
        return l.getWorld().getName() + " " + (int) l.getX() + " " + (int) l.getY() + " " + (int) l.getZ();
    }
}
