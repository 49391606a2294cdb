/*
 * Exercises the plug-in's outward parts: the version check against a local HTTP server, the logo
 * migration in UpUtil, BungeeCord plugin messages, and the Java API with its events. The HTTP
 * handler serves a tag read from an AtomicReference and counts requests. One server can therefore
 * answer newer, equal and older tags and prove when no request is made. forward() builds a Forward
 * payload by hand, and the API test records events in firing order through a registered listener.
 */
package com.beldetec.guild.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.ServerTestBase;
import com.beldetec.guild.api.PlayerGuildApi;
import com.beldetec.guild.constants.MatchConstants;
import com.beldetec.guild.constants.SeasonConstants;
import com.beldetec.guild.event.GuildCreateEvent;
import com.beldetec.guild.event.GuildDissolutionEvent;
import com.beldetec.guild.event.PlayerJoinGuildEvent;
import com.beldetec.guild.event.PlayerLeaveGuildEvent;
import com.beldetec.guild.lib.InitApi;
import com.beldetec.guild.lib.util.HandyHttpUtil;
import com.beldetec.guild.util.UpUtil;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

/** The update check, the legacy logo migration, BungeeCord Forward messages, and the Java API and events. */
class ApiTest extends ServerTestBase {

    @Test
    void updateCheckComparesTheReleaseTag() throws Exception {
        // The tag is swapped between checks without restarting the server, and the counter lets
        // the last step prove that no request went out.
        AtomicReference<String> tag = new AtomicReference<>("v1.2.0");
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system choose a free port, which getAddress reads back to build the URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Each request is counted and answered with a JSON object holding only tag_name. The fixed
        // body length is sent in the headers before the body is written.
        http.createContext("/latest", exchange -> {
            requests.incrementAndGet();
            byte[] body = ("{\"tag_name\":\"" + tag.get() + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        String url = "http://localhost:" + http.getAddress().getPort() + "/latest";
        try {
            server.clearOutput();
            // settle() waits for the work the check scheduled before the output is read. With the
            // running version 1.0.0, the tag v1.2.0 is reported as newer, even with its leading v.
            InitApi.getInstance(PlayerGuild.getInstance()).checkVersion(true, url);
            server.settle();
            expect("PlayerGuild 有新版本: v1.2.0 (当前: 1.0.0)");
            // Olga is an operator and Nick is not. The per-player notice reaches only Olga, so
            // nothing is printed for Nick.
            run("join Olga", "op Olga", "join Nick");
            server.clearOutput();
            HandyHttpUtil.checkVersion(server.player("Olga"), url);
            HandyHttpUtil.checkVersion(server.player("Nick"), url);
            server.settle();
            expect("[Olga] PlayerGuild 有新版本: v1.2.0");
            assertFalse(printed("[Nick]"));

            // 1.0.0 equals the running version, and v0.9.12 is older even with the v prefix, so
            // neither may be reported.
            for (String notNewer : List.of("1.0.0", "v0.9.12")) {
                tag.set(notNewer);
                server.clearOutput();
                InitApi.getInstance(PlayerGuild.getInstance()).checkVersion(true, url);
                server.settle();
                assertFalse(printed("有新版本"), notNewer);
            }
            int before = requests.get();
            // With false as the first argument, the request counter must not move, so no request
            // is made.
            InitApi.getInstance(PlayerGuild.getInstance()).checkVersion(false, url);
            server.settle();
            assertEquals(before, requests.get());
        } finally {
            // stop(0) shuts down at once, and sits in finally so the port is freed even when an
            // assert fails.
            http.stop(0);
        }
    }

    @Test
    void legacyLogosAreMigrated() throws Exception {
        createGuild("Legacy", "Lena");
        Object id = column("select id from guild_info where guild_name = 'Legacy'").get(0);
        // The guild, one owned logo and one shop entry get bare material names. The union query
        // reads the three back in that order.
        exec("update guild_info set logo_name = 'EMERALD' where id = ?", id);
        exec("insert into guild_logo (guild_info_id, logo_name, use_flag) values (?, 'diamond', 1)", id);
        exec("insert into guild_logo_shop (item_stack, level, price) values ('GOLD_INGOT', 1, 10)");
        String sql = "select logo_name from guild_info where id = ? union all select logo_name from guild_logo where guild_info_id = ?"
                + " union all select item_stack from guild_logo_shop where price = 10";

        // After migration each value is serialized item text whose type names the material,
        // upper-cased for the stored diamond.
        UpUtil.up();
        List<Object> migrated = column(sql, id, id);
        for (int i = 0; i < 3; i++) {
            String type = List.of("EMERALD", "DIAMOND", "GOLD_INGOT").get(i);
            assertTrue(migrated.get(i).toString().matches("(?s)item:.*type: " + type + "\\b.*"), migrated.get(i).toString());
        }
        // A second run must leave every value as the first run left it.
        UpUtil.up();
        assertEquals(migrated, column(sql, id, id));
    }

    @Test
    void forwardMessageIsBroadcast() throws Exception {
        join("Bob", "Cid");
        server.clearOutput();
        // The message is dispatched as if it came from Bob on the BungeeCord channel. Every online
        // player gets it, and the &a code is absent from the printed line.
        server.getMessenger().dispatchIncomingMessage(server.player("Bob"), "BungeeCord", forward("PlayerGuild", "&a来自子服的消息"));
        expect("[Bob] 来自子服的消息");
        expect("[Cid] 来自子服的消息");
        server.clearOutput();
        // A Forward addressed to another sub-channel must print nothing.
        server.getMessenger().dispatchIncomingMessage(server.player("Bob"), "BungeeCord", forward("OtherPlugin", "不是我的"));
        assertFalse(printed("不是我的"));
    }

    @Test
    void apiAndEvents() throws Exception {
        // A thread-safe list, since handlers may run on a thread other than the test's.
        List<String> events = new CopyOnWriteArrayList<>();
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(GuildCreateEvent e) {
                events.add("create " + e.getPlayer().getName() + " " + e.getGuildName());
            }

            @EventHandler
            public void on(PlayerJoinGuildEvent e) {
                // This event carries a UUID rather than a player, so the name is looked up on the
                // server.
                events.add("join " + server.getPlayer(e.getPlayerUuid()).getName() + " " + e.getGuildInfoId());
            }

            @EventHandler
            public void on(PlayerLeaveGuildEvent e) {
                events.add("leave " + e.getPlayer().getName());
            }

            @EventHandler
            public void on(GuildDissolutionEvent e) {
                events.add("dissolve " + e.getGuildId());
            }
        }, PlayerGuild.getInstance());
        createGuild("Api", "Ada");
        Object id = column("select id from guild_info where guild_name = 'Api'").get(0);
        run("join Ben", "cmd Ben plg join Api");
        // Ada accepts Ben's request by its guild_apply id. Then Ben leaves and the console
        // dissolves the guild.
        run("cmd Ada plg accept " + column("select id from guild_apply where player_name = 'Ben'").get(0), "cmd Ben plg leave", "plg dissolve Api");
        // The expected order shows that founding a guild also fires a join event for the founder,
        // before Ben's join.
        assertEquals(List.of("create Ada Api", "join Ada " + id, "join Ben " + id, "leave Ben", "dissolve " + id), events);

        createGuild("Bank", "Bea");
        PlayerGuildApi api = PlayerGuildApi.getInstance();
        assertTrue(api.giveGuildMoneyByName("Bank", 100) && api.takeGuildMoneyByName("Bank", 30));
        assertTrue(api.giveGuildProsperityDegreeByName("Bank", 50) && api.takeGuildProsperityDegreeByName("Bank", 20));
        assertTrue(api.givePlayerMoneyByName("Bea", 40) && api.takePlayerMoneyByName("Bea", 15));
        // Guild money is 100 − 30 = 70, prosperity is 50 − 20 = 30 and Bea's money is 40 − 15 =
        // 25. total_money keeps the 40 received, so taking money does not lower it.
        assertEquals(70L, count("select money from guild_info where guild_name = 'Bank'"));
        assertEquals(30L, count("select prosperity_degree from guild_info where guild_name = 'Bank'"));
        assertEquals(25L, count("select money from guild_player where player_name = 'Bea'"));
        assertEquals(40L, count("select total_money from guild_player where player_name = 'Bea'"));
        // The set methods overwrite the stored values instead of adding to them.
        assertTrue(api.setGuildMoneyByName("Bank", 7) && api.setGuildProsperityDegreeByName("Bank", 8) && api.setPlayerMoneyByName("Bea", 9));
        assertEquals(7L, count("select money from guild_info where guild_name = 'Bank'"));
        assertEquals(8L, count("select prosperity_degree from guild_info where guild_name = 'Bank'"));
        assertEquals(9L, count("select money from guild_player where player_name = 'Bea'"));
        // Each call must return false for an unknown guild or player, because any true makes the
        // OR true and fails the assert.
        assertFalse(api.giveGuildMoneyByName("Nobody", 1) || api.takePlayerMoneyByName("Nobody", 1) || api.setGuildProsperityDegreeByName("Nobody", 1));

        Player bea = server.player("Bea");
        assertFalse(api.isPvp(bea));
        // isPvp is true when the UUID is in either the match map or the season map. Each map is
        // cleared afterwards so later tests start empty.
        MatchConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.put(bea.getUniqueId(), 1);
        assertTrue(api.isPvp(bea));
        MatchConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.clear();
        SeasonConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.put(bea.getUniqueId(), 1);
        assertTrue(api.isPvp(bea));
        SeasonConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.clear();
    }

    /**
     * Builds a Forward payload: the sub-channel as modified UTF-8, then a short holding the data
     * length, then the data bytes, here the message written with writeUTF.
     */
    private static byte[] forward(String subChannel, String message) throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        new DataOutputStream(data).writeUTF(message);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(subChannel);
        // The short carries the byte size of the inner block, so a reader knows how many bytes
        // belong to the message.
        out.writeShort(data.size());
        out.write(data.toByteArray());
        return bytes.toByteArray();
    }
}
