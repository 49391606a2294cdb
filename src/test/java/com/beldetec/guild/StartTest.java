/*
 * Boots the plug-in on the test server and checks it in one pass. It must be enabled, every listed
 * hook must print its success message, the SQLite schema must hold the expected tables, and the
 * GUI and language files must exist on disk. A player's /plg me must open a view, and stopping the
 * server must disable the plug-in and print the unload message. Stopping comes last because
 * nothing after it can use the plug-in.
 */
package com.beldetec.guild;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The plug-in starts on the stand-in server with every hook, its tables and its files, and stops. */
class StartTest extends ServerTestBase {

    @Test
    void startsWithHooksTablesAndGuildList() throws Exception {
        assertTrue(server.getPluginManager().isPluginEnabled("PlayerGuild"));
        // Each hook's message key is the hook name plus SucceedMsg, so one loop covers all ten.
        for (String hook : List.of("placeholderAPI", "vault", "playerPoints", "multiverseCore", "worldBorder",
                "playerTitle", "playerTask", "playerRace", "worldEdit", "playerChat")) {
            assertTrue(printed(lang(hook + "SucceedMsg")), hook);
        }
        // sqlite_master lists the tables of the SQLite file, and containsAll still passes when
        // further tables exist beyond the eleven named.
        List<Object> tables = column("select name from sqlite_master where type = 'table'");
        assertTrue(tables.containsAll(List.of("guild_info", "guild_player", "guild_apply", "guild_logo", "guild_logo_shop",
                "guild_notice", "guild_shop", "guild_task", "guild_task_demand", "guild_pvp_log", "guild_channel")), tables.toString());
        assertTrue(new File(work, "plugins/PlayerGuild/gui/open.yml").isFile());
        assertTrue(new File(work, "plugins/PlayerGuild/languages/zh_CN.yml").isFile());

        run("join Steve", "cmd Steve plg me");
        assertTrue(inv("Steve").get(0).contains("公会列表"));

        server.stop();
        assertFalse(server.getPluginManager().isPluginEnabled("PlayerGuild"));
        expect("已成功卸载");
    }
}
