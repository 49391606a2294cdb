package com.beldetec.guild.war;

import java.util.Date;

import com.beldetec.guild.ServerTestBase;
import com.beldetec.guild.lib.core.DateUtil;
import com.beldetec.guild.util.ConfigUtil;
import org.bukkit.Location;

/** Helpers of the war tests: guilds with members, arenas, config texts. */
abstract class WarTestBase extends ServerTestBase {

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
