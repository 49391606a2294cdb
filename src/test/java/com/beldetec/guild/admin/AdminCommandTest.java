/*
 * Drives the admin side of /plg through console and player commands, then checks the database,
 * world state, printed lines and open inventories. The refresh test first breaks a guild's row,
 * tasks and world rules, then expects /plg refresh to put them back. The reload test edits the
 * language file on disk and restores it in a finally block. The view test walks each admin view
 * and deletes a notice by clicking it, and the last test asks the server for tab completions.
 */
package com.beldetec.guild.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.ServerTestBase;
import com.beldetec.guild.enter.GuildNotice;
import com.beldetec.guild.service.GuildNoticeService;
import com.wimbli.WorldBorder.Config;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import org.bukkit.Bukkit;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

/** /plg refresh, /plg reload, /plg view … and the tab completion of /plg. */
class AdminCommandTest extends ServerTestBase {

    @Test
    void refreshRestoresTitleTasksBorderRulesAndCap() throws Exception {
        createGuild("Refresh", "Steve");
        int id = ((Number) column("select id from guild_info where guild_name = 'Refresh'").get(0)).intValue();
        // A new world whose two game rules are set opposite to the values refresh must restore, so
        // the later asserts pass only if refresh wrote them.
        PlayerGuild.MULTIVERSE_CORE.getMVWorldManager().addWorld("refresh_w", World.Environment.NORMAL, null, null, null, null);
        World world = Bukkit.getWorld("refresh_w");
        world.setGameRuleValue("keepInventory", "false");
        world.setGameRuleValue("mobGriefing", "true");
        // Nulling the title, lowering the member cap to 1 and deleting the tasks gives refresh
        // something to restore on each count. Afterwards the cap reads 10, a title id is set and
        // tasks exist again.
        exec("update guild_info set title_id = null, member_max_count = 1, world_name = 'refresh_w' where id = ?", id);
        exec("delete from guild_task where guild_info_id = ?", id);

        // Output is cleared first so that expect matches only what the refresh printed.
        server.clearOutput();
        run("plg refresh");
        expect(lang("succeedMsg"));
        assertTrue(count("select count(*) from guild_task where guild_info_id = ?", id) > 0);
        assertEquals(10L, count("select member_max_count from guild_info where id = ?", id));
        assertNotNull(column("select title_id from guild_info where id = ?", id).get(0));
        assertNotNull(Config.Border("refresh_w"));
        assertEquals("true", world.getGameRuleValue("keepInventory"));
        assertEquals("false", world.getGameRuleValue("mobGriefing"));

        // A freshly joined non-operator is refused, and his messages are printed with his name in
        // brackets.
        run("join Alex", "cmd Alex plg refresh");
        expect("[Alex] " + lang("noPermission"));
    }

    @Test
    void reloadReadsTheFilesAgain() throws Exception {
        Path langFile = new File(work, "plugins/PlayerGuild/languages/zh_CN.yml").toPath();
        String original = Files.readString(langFile, StandardCharsets.UTF_8);
        // (?m) makes ^ and $ match at each line, so only the succeedMsg line is rewritten.
        Files.writeString(langFile, original.replaceFirst("(?m)^succeedMsg: .*$", "succeedMsg: '&a重新载入了'"), StandardCharsets.UTF_8);
        try {
            server.clearOutput();
            run("plg reload");
            expect("重新载入了");
        } finally {
            // The original file is written back and reloaded even when expect fails, so later
            // tests see the real messages.
            Files.writeString(langFile, original, StandardCharsets.UTF_8);
            run("plg reload");
        }
    }

    @Test
    void viewOpensEachAdminViewAndTheNoticeViewDeletes() throws Exception {
        createGuild("Viewers", "Vera");
        run("op Vera");
        // Each pair is a view argument and text that must appear in the first inventory line, the
        // title of the opened view.
        for (String[] view : new String[][]{{"location", "公会战地点"}, {"shop", "公会商店 * 系统上架"}, {"logo", "公会Logo商店"},
                {"equipment", "公会战装备"}, {"notice", "所有公会公告"}}) {
            run("cmd Vera plg view " + view[0]);
            assertTrue(inv("Vera").get(0).contains(view[1]), view[0]);
        }
        // The notice is added through the service, and its line in the view must show both the
        // guild name and the sender.
        GuildNotice notice = new GuildNotice();
        notice.setGuildInfoId(((Number) column("select id from guild_info where guild_name = 'Viewers'").get(0)).intValue());
        notice.setTitle("Hello");
        notice.setContent("World");
        notice.setSendPlayerName("Vera");
        notice.setSendPlayerUuid(server.player("Vera").getUniqueId().toString());
        notice.setCreateTime(new Date());
        GuildNoticeService.getInstance().add(notice);
        run("cmd Vera plg view notice");
        String line = inv("Vera").stream().filter(l -> l.contains("Hello")).findFirst().orElseThrow();
        assertTrue(line.contains("Viewers") && line.contains("Vera"), line);
        // The first word of an inventory line is its slot, so this clicks the notice. The click
        // deletes the row and drops the notice from the view.
        run("click Vera " + line.trim().split(" ")[0]);
        assertEquals(0L, count("select count(*) from guild_notice"));
        assertTrue(inv("Vera").stream().noneMatch(l -> l.contains("Hello")));

        server.clearOutput();
        // An unknown view name gives paramFailureMsg. From the console, which is no player, the
        // view gives noPlayerFailureMsg.
        run("cmd Vera plg view nothing");
        expect("[Vera] " + lang("paramFailureMsg"));
        run("plg view logo");
        expect(lang("noPlayerFailureMsg"));
    }

    @Test
    void tabCompletionOfPlg() {
        createGuild("Tabbed", "Tom");
        var console = server.getConsoleSender();
        List<String> first = server.tabComplete(console, "plg ");
        assertTrue(first.containsAll(List.of("view", "reload", "convert", "refresh", "me")), first.toString());
        // The view and convert arguments are compared as exact ordered lists. dissolve and give
        // guildMoney offer existing guild names.
        assertEquals(List.of("location", "shop", "logo", "equipment", "notice"), server.tabComplete(console, "plg view "));
        assertEquals(List.of("MySQL", "SQLite"), server.tabComplete(console, "plg convert "));
        assertTrue(server.tabComplete(console, "plg dissolve ").contains("Tabbed"));
        assertTrue(server.tabComplete(console, "plg give guildMoney ").contains("Tabbed"));
    }
}
