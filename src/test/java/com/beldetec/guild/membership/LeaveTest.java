/*
 * Follows members out of a guild: leaving by command or by the confirmed exit button, being
 * promoted, demoted, handed the lead or kicked, and the dissolution of the whole guild. Checks
 * also cover the cooldown rows written when a player leaves and the rows removed with a dissolved
 * guild. A last test checks that guild chat channels are registered again after the plugin
 * restarts.
 */
package com.beldetec.guild.membership;

import static com.beldetec.guild.util.ConfigUtil.CONFIRM_CONFIG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.Test;

/** Jobs 6, 7, 8 and 10: leaving, managing members, dissolving, and the guilds' chat channels. */
class LeaveTest extends MembershipTestBase {

    /**
     * Counts the player's cooldown rows, one of which is written whenever a player leaves or is
     * removed.
     */
    static long cooled(String name) throws Exception {
        return count("select count(*) from guild_player_cooling where player_name = ?", name);
    }

    @Test
    void membersLeaveAndAreManagedUntilTheGuildIsDissolved() throws Exception {
        createGuild("Alpha", "Steve");
        for (String name : new String[] {"Carl", "Erin", "Fay"}) {
            joinGuild(name, "Alpha", "Steve");
        }
        int alpha = guildId("Alpha");
        // The leader cannot leave; Fay leaves, and her second attempt finds no guild.
        say("cmd Steve plg leave", "cmd Fay plg leave", "cmd Fay plg leave");
        expect("[Steve] " + lang("oneLeaveMsg"));
        expect("[Fay] " + lang("leaveMsg").replace("${guild_name}", "Alpha"));
        expect("[Fay] " + lang("noGuildMsg"));
        assertEquals(1, cooled("Fay"));
        // Four members minus Fay leaves 3.
        assertEquals(3, count("select member_count from guild_info where id = ?", alpha));

        // the home view's exit button asks first
        run("cmd Erin plg me", "click Erin 53");
        assertTrue(title("Erin").contains("确认操作"));
        run("click Erin 15");
        assertTrue(title("Erin").contains("我的公会"));
        say("click Erin 53", "click Erin 11");
        expect("[Erin] " + lang("leaveMsg").replace("${guild_name}", "Alpha"));
        assertEquals(0, count("select count(*) from guild_player where player_name = 'Erin'"));

        // a member cannot manage the leader; the leader promotes, demotes and hands over the lead
        run("cmd Carl plg me member");
        run("click Carl " + slot("Carl", "Steve"));
        assertTrue(title("Carl").contains("公会成员"));
        run("cmd Steve plg me member");
        run("click Steve " + slot("Steve", "Carl"));
        assertTrue(title("Steve").contains("管理成员"));
        // From role 4, each click on slot 11 promotes Carl one step, reaching 2; slot 13 demotes
        // him to 3.
        run("click Steve 11", "click Steve 11");
        assertEquals(2, role("Carl"));
        run("click Steve 13");
        assertEquals(3, role("Carl"));
        // From 3, the first click promotes Carl to 2, and the second would hand over the lead, so
        // it asks for confirmation; 15 cancels it.
        run("click Steve 11", "click Steve 11");
        assertTrue(title("Steve").contains("确认操作"));
        run("click Steve 15");
        assertTrue(title("Steve").contains("管理成员"));
        assertEquals(2, role("Carl"));
        // Carl is at 2, so the first click asks and the second confirms; the roles swap, with Carl
        // at 1 and Steve at 2.
        run("click Steve 11", "click Steve 11");
        assertEquals(1, role("Carl"));
        assertEquals(2, role("Steve"));

        // the new leader kicks the old one, who cools down as one who left
        run("cmd Carl plg me member");
        // Slot 15 of the management view removes the member, who then gets the same leave message
        // and cooldown row as one who left.
        say("click Carl " + slot("Carl", "Steve"), "click Carl 15");
        expect("[Steve] " + lang("leaveMsg").replace("${guild_name}", "Alpha"));
        assertEquals(0, count("select count(*) from guild_player where player_name = 'Steve'"));
        assertEquals(1, cooled("Steve"));

        // dissolving from the setting view takes members, applications, tasks and the chat channel
        joinGuild("Erin", "Alpha", "Carl");
        // Fay applies so that an application row exists for the dissolution to delete.
        run("cmd Fay plg join Alpha");
        assertTrue(inChannel("Erin", alpha));
        // 33 then 15 opens the dissolve confirmation and cancels it, returning to the management
        // view.
        run("cmd Carl plg me", "click Carl 49", "click Carl 33", "click Carl 15");
        assertTrue(title("Carl").contains("公会管理"));
        say("click Carl 33", "click Carl 11");
        expect("[Erin] " + text(CONFIRM_CONFIG, "dissolutionMsg"));
        expect("[Carl] " + text(CONFIRM_CONFIG, "dissolutionMsg"));
        // Each entry is completed with " = ?" and bound to the guild id, so every row tied to the
        // guild is counted.
        for (String table : new String[] {"guild_info where id", "guild_player where guild_info_id", "guild_apply where guild_info_id",
                "guild_task where guild_info_id"}) {
            assertEquals(0, count("select count(*) from " + table + " = ?", alpha), table);
        }
        assertFalse(inChannel("Erin", alpha));

        createGuild("Delta", "Dave");
        // The first console dissolve succeeds; the second finds no guild of that name.
        say("plg dissolve Delta", "plg dissolve Delta");
        expect(lang("succeedMsg"));
        expect(lang("noGuildMsg"));
        assertEquals(0, count("select count(*) from guild_player where player_name = 'Dave'"));
    }

    @Test
    void channelsAreRegisteredAgainAfterARestart() throws Exception {
        createGuild("Keep", "Kay");
        int keep = guildId("Keep");
        run("quit Kay", "join Kay");
        assertTrue(inChannel("Kay", keep));
        PluginManager manager = server.getPluginManager();
        Plugin plugin = manager.getPlugin("PlayerGuild");
        // Disabling the plugin removes the channel, so membership has to be restored after it is
        // enabled again.
        manager.disablePlugin(plugin);
        assertFalse(inChannel("Kay", keep));
        manager.enablePlugin(plugin);
        // Lets the startup work of the enable finish before the player logs in again.
        server.settle();
        run("quit Kay", "join Kay");
        assertTrue(inChannel("Kay", keep));
    }
}
