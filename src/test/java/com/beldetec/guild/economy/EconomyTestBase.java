package com.beldetec.guild.economy;

import java.lang.reflect.Method;

import com.beldetec.guild.ServerTestBase;
import com.beldetec.guild.util.GuildRunTaskTimer;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/** Helpers of the economy tests: SQL writes, guild and member columns, open slots, and the timer tasks called by name. */
abstract class EconomyTestBase extends ServerTestBase {

    /** A column of the guild row, e.g. guild("money", "G1"). */
    static long guild(String column, String guildName) throws Exception {
        return count("select " + column + " from guild_info where guild_name = ?", guildName);
    }

    /** A column of the member row, e.g. member("money", "Steve"). */
    static long member(String column, String playerName) throws Exception {
        return count("select " + column + " from guild_player where player_name = ?", playerName);
    }

    /** The slot of NAME's open inventory that holds the material (-1 if none). */
    static int slot(String name, String material) {
        for (String line : inv(name)) {
            String[] words = line.trim().split(" ");
            if (words.length > 1 && words[1].equals(material)) {
                return Integer.parseInt(words[0]);
            }
        }
        return -1;
    }

    /** How many items of the material the player carries. */
    static int carried(String name, Material material) {
        int amount = 0;
        for (ItemStack item : server.player(name).getInventory().getContents()) {
            if (item != null && item.getType() == material) {
                amount += item.getAmount();
            }
        }
        return amount;
    }

    interface Check {
        boolean ok() throws Exception;
    }

    /** Waits up to 5 s for the check (work of a repeating task, which settle() does not wait for). */
    static void until(Check check) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; !check.ok() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
    }

    /** Runs one private static task of GuildRunTaskTimer, then waits for what it scheduled. */
    static void task(String name) throws Exception {
        Method method = GuildRunTaskTimer.class.getDeclaredMethod(name);
        method.setAccessible(true);
        method.invoke(null);
        server.settle();
    }
}
