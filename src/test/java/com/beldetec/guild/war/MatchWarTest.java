/*
 * Runs one match war from matchmaking to its end, with the test methods ordered so each builds on
 * the static fields and MatchConstants maps the earlier ones leave. Matchmaking and acceptance
 * fill GUILD_PVP_PREPARATION_MAP and the arena choice. The start event then moves prepared players
 * into the war, and deaths or leaving decide the winner. The checks read chat, positions,
 * inventories, event results, the maps, and the log and reward tables. The last method refills the
 * preparation map by hand to reach the start failures and the time limit.
 */
package com.beldetec.guild.war;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.beldetec.guild.constants.MatchConstants;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.guild.util.GuildUtil;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.entity.AreaEffectCloudApplyEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * A match war of Alpha (A1, A2) against Beta (B1, B2): matchmaking from the activity view, the invitations,
 * then (in place of the 60 s preparation) the start event the preparation fires, the war rules, deaths and the end.
 * The class stays well under the preparation's 60 s, so its own timer never fires the start.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MatchWarTest extends WarTestBase {
    /**
     * Guild id, looked up once after the guilds are created and used as a key of the
     * MatchConstants maps.
     */
    static int alpha;
    static int beta;
    /**
     * B1's position before the war, used to check the return after it ends.
     */
    static String b1Start;
    /**
     * START_TIME of Alpha's war in ms, which both pvp log rows must carry.
     */
    static long start;

    @BeforeAll
    static void guilds() throws Exception {
        notSeasonDay();
        // With equipment and adapt switched on, the war hands out the admin kit and the adapt
        // checks asserted later apply.
        ConfigUtil.KIT_PVP_CONFIG.set("equipment", true);
        ConfigUtil.KIT_PVP_CONFIG.set("adapt", true);
        join("Admin");
        run("op Admin");
        createGuild("Alpha", "A1");
        createGuild("Beta", "B1");
        createGuild("Gamma", "C1");
        joinGuild("A2", "Alpha", "A1");
        joinGuild("B2", "Beta", "B1");
        alpha = guildId("Alpha");
        beta = guildId("Beta");
        // The diamond sword becomes the kit's HAND item. A1's 7 emeralds and B1's 2 gold ingots
        // must be stored away at the start and come back at the end.
        run("hand Admin DIAMOND_SWORD", "cmd Admin plg setEquipment HAND", "hand A1 EMERALD 7", "hand B1 GOLD_INGOT 2");
    }

    static UUID uuid(String name) {
        return server.player(name).getUniqueId();
    }

    /**
     * Slot 15 of the activity view is the matchmaking button; the result is empty when that slot
     * is absent.
     */
    static String activity(String name) {
        return inv(name).stream().filter(line -> line.startsWith("  15 ")).findFirst().orElse("");
    }

    @Test
    @Order(1)
    void matchmakingPairsTwoGuildsWhoseMembersAcceptAndPickAnArena() throws Exception {
        // With no arena yet, A1's first click fails with noLocation and the second hits the 30 s
        // click cool-down. A2 is not a leader, and no guild enters the queue.
        say("cmd A1 plg me activity", "click A1 15", "click A1 15", "cmd A2 plg me activity", "click A2 15");
        expect("[A1] " + text(ConfigUtil.PVP_LOCATION_CONFIG, "noLocation"));
        expect("[A1] " + text(ConfigUtil.ACTIVITY_CONFIG, "matePvpClickMsg").replace("${time}", "30"));
        expect("[A2] " + lang("noPermission"));
        assertTrue(MatchConstants.GUILD_PVP_MATCHING_TIME_MAP.isEmpty());

        // Turning the cool-down off and adding one arena with three points lets the next click
        // queue Alpha.
        ConfigUtil.ACTIVITY_CONFIG.set("matePvpClick", 0);
        spawnPoint("Admin", "mate", "arena1", "one", 100, 64, 0);
        spawnPoint("Admin", "mate", "arena1", "two", -100, 64, 0);
        spawnPoint("Admin", "mate", "arena1", "three", 0, 90, 0);
        say("cmd A1 plg me activity", "click A1 15");
        // Other guilds' online members hear that Alpha is matching; a second later the button
        // reads matching.
        expect("[B2] " + text(ConfigUtil.ACTIVITY_CONFIG, "mateNotice.msg").replace("${guildName}", "Alpha"));
        run("sleep 1000");
        assertTrue(activity("A1").contains("匹配中"), activity("A1"));

        // Beta's click pairs it with the waiting Alpha, which empties the queue and sends the
        // accept/deny invite only to the four members of the two guilds.
        say("cmd B1 plg me activity", "click B1 15");
        String invite = text(ConfigUtil.ACTIVITY_CONFIG, "matePvpPrepareAccept") + " [/plg acceptPvp]"
                + text(ConfigUtil.ACTIVITY_CONFIG, "matePvpPrepareRefuse") + " [/plg denyPvp]";
        for (String name : List.of("A1", "A2", "B1", "B2")) {
            expect("[" + name + "] " + invite);
        }
        assertFalse(printed("[C1] " + invite));
        assertTrue(MatchConstants.GUILD_PVP_MATCHING_TIME_MAP.isEmpty());

        // Both Alpha members accept; A2's accept is answered with the arena picker, where arena1
        // sits in slot 20.
        say("cmd A1 plg acceptPvp", "cmd A2 plg acceptPvp");
        expect("[A2] " + text(ConfigUtil.ACTIVITY_CONFIG, "matePvpAcceptPrepareMsg"));
        assertTrue(inv("A2").contains("  20 DIAMOND_BOOTS x1 arena1 | " + text(ConfigUtil.PVP_LOCATION_CONFIG, "selLocation")));
        // B2 accepts and then denies, and C1 has no pending invite. B2's renewed accept puts it
        // back, so each side lists its two members in accept order.
        say("click A2 20", "cmd B1 plg acceptPvp", "cmd B2 plg acceptPvp", "cmd B2 plg denyPvp", "cmd C1 plg acceptPvp");
        expect("[A2] " + text(ConfigUtil.PVP_LOCATION_CONFIG, "selYesLocation").replace("${location}", "arena1"));
        expect("[B2] " + text(ConfigUtil.ACTIVITY_CONFIG, "matePvpDenyPrepareMsg"));
        expect("[C1] " + text(ConfigUtil.ACTIVITY_CONFIG, "matePvpNotPrepareMsg"));
        run("cmd B2 plg acceptPvp");
        assertEquals(List.of(uuid("A1"), uuid("A2")), MatchConstants.GUILD_PVP_PREPARATION_MAP.get(alpha));
        assertEquals(List.of(uuid("B1"), uuid("B2")), MatchConstants.GUILD_PVP_PREPARATION_MAP.get(beta));
        // The arena picked in A2's picker is kept under A2's UUID and must equal arena1's id.
        assertEquals(count("select id from guild_pvp_location where name = 'arena1'"),
                MatchConstants.GUILD_PVP_PREPARATION_LOCATION_MAP.get(uuid("A2")).longValue());
    }

    @Test
    @Order(2)
    void theWarStartsAtTheSpawnsInTheKitAndItsRulesHold() throws Exception {
        // Taken before the start so the return at the end can be compared.
        b1Start = at("B1");
        server.clearOutput();
        // Fires the start event directly for the prepared pair; settle lets the scheduled work
        // run.
        GuildUtil.callGuildPvpStartEvent(List.of(alpha, beta));
        server.settle();
        start = MatchConstants.START_TIME.get(alpha).getTime();
        expect(text(ConfigUtil.ACTIVITY_CONFIG, "notice.msg").replace("${one}", "Alpha").replace("${two}", "Beta"));
        // Alpha lands on point one at x 100, and Beta on point two at x -100.
        assertEquals("world 100 64 0", at("A2"));
        assertEquals("world -100 64 0", at("B2"));
        PlayerInventory a1 = server.player("A1").getInventory();
        // Alpha wears blue helmets and Beta red ones. The kit's sword goes into the hand, while
        // A1's emeralds are stored away.
        assertEquals(Color.BLUE, ((LeatherArmorMeta) a1.getHelmet().getItemMeta()).getColor());
        assertEquals(Color.RED, ((LeatherArmorMeta) server.player("B1").getInventory().getHelmet().getItemMeta()).getColor());
        assertEquals(Material.DIAMOND_SWORD, a1.getItemInMainHand().getType());
        assertFalse(a1.contains(Material.EMERALD));
        assertTrue(a1.contains(Material.APPLE));

        // During the war a non-whitelisted command, a teleport, a drop, a click on crafting slot 1
        // and adapt are all refused for A2. C1, outside the war, may still adapt, and A2 stays at
        // its spawn.
        say("plg look", "cmd A2 plg me", "tp A2 world 0 64 0", "drop A2", "click A2 1", "adapt A2", "adapt C1");
        expect("当前有开始的匹配公会战");
        expect("[A2] " + text(ConfigUtil.KIT_PVP_CONFIG, "disabledCommandMsg"));
        expect("tp A2: cancelled");
        expect("drop A2: cancelled");
        expect("[A2] " + text(ConfigUtil.ACTIVITY_CONFIG, "playerDropMsg"));
        expect("[A2] " + text(ConfigUtil.ACTIVITY_CONFIG, "playerCraftingMsg"));
        expect("adapt A2: cancelled");
        expect("adapt C1: used");
        assertEquals("world 100 64 0", at("A2"));
        // an outsider's cloud over A2 and Admin spares A2 alone
        AreaEffectCloud cloud = (AreaEffectCloud) Proxy.newProxyInstance(AreaEffectCloud.class.getClassLoader(), new Class<?>[]{AreaEffectCloud.class},
                (proxy, method, args) -> method.getName().equals("getSource") ? server.player("C1") : null);
        AreaEffectCloudApplyEvent apply = new AreaEffectCloudApplyEvent(cloud, new ArrayList<LivingEntity>(List.of(server.player("A2"), server.player("Admin"))));
        server.getPluginManager().callEvent(apply);
        // The event itself stays live; only A2 is taken out of the affected list.
        assertFalse(apply.isCancelled());
        assertEquals(List.of(server.player("Admin")), apply.getAffectedEntities());
        // and so does an outsider's splash
        ThrownPotion potion = (ThrownPotion) Proxy.newProxyInstance(ThrownPotion.class.getClassLoader(), new Class<?>[]{ThrownPotion.class},
                (proxy, method, args) -> method.getName().equals("getShooter") ? server.player("C1") : null);
        PotionSplashEvent splash = new PotionSplashEvent(potion, Map.of(server.player("A2"), 1.0, server.player("Admin"), 1.0));
        server.getPluginManager().callEvent(splash);
        assertFalse(splash.isCancelled());
        assertEquals(List.of(server.player("Admin")), splash.getAffectedEntities());
        // Whitelisting plg lets A2 open its guild view again.
        ConfigUtil.KIT_PVP_CONFIG.set("whiteCommand", List.of("plg"));
        run("cmd A2 plg me");
        assertTrue(inv("A2").get(0).contains("我的公会"));

        // the one arena is taken: a third guild cannot start matchmaking
        say("cmd C1 plg me activity", "click C1 15");
        expect("[C1] " + text(ConfigUtil.PVP_LOCATION_CONFIG, "noUseLocation"));
    }

    @Test
    @Order(3)
    void deathsAndLeavingEndTheWarWithLogsRewardsAndItemsBack() throws Exception {
        // B1 kills A2. A2 respawns at the point at 0 90 0 and stays there even after moving,
        // quitting and rejoining, while B1's kill is counted.
        say("kill A2 B1", "respawn A2");
        expect("[A2] " + text(ConfigUtil.PVP_LOCATION_CONFIG, "lookLocation"));
        assertEquals("world 0 90 0", at("A2"));
        run("move A2 5 90 5", "quit A2", "join A2");
        assertEquals("world 0 90 0", at("A2"));
        assertEquals(1, MatchConstants.GUILD_PVP_START_PLAYER_MAP.get(beta).get(0).getKill());

        // With A1 gone, Alpha has no one left, so Beta wins: losers get 20 and winners 100, B1
        // receives the title buff, and the war maps empty.
        say("quit A1");
        expect("[B2] " + text(ConfigUtil.ACTIVITY_CONFIG, "matePvpFinishSubTitleMsg").replace("${win}", "Beta").replace("${fail}", "Alpha"));
        expect("[C1] " + text(ConfigUtil.ACTIVITY_CONFIG, "matePvpFinishAllMsg").replace("${win}", "Beta").replace("${fail}", "Alpha"));
        expect("[A2] " + text(ConfigUtil.ACTIVITY_CONFIG, "matePvpFailMsg").replace("${money}", "20"));
        expect("[B1] " + text(ConfigUtil.ACTIVITY_CONFIG, "matePvpWinMsg").replace("${money}", "100"));
        expect("[B1] " + text(ConfigUtil.KIT_PVP_CONFIG, "playerTitleBuffOnMsg"));
        assertTrue(MatchConstants.GUILD_PVP_START_PLAYER_MAP.isEmpty());
        // B1 is back at its pre-war spot, with the gold ingots in hand and no war helmet.
        assertEquals(b1Start, at("B1"));
        PlayerInventory b1 = server.player("B1").getInventory();
        assertEquals(new ItemStack(Material.GOLD_INGOT, 2), b1.getItemInMainHand());
        assertNull(b1.getHelmet());
        // Result 1 marks the winner, and both log rows carry the START_TIME read earlier.
        assertEquals(List.of("Alpha 0", "Beta 1"), column("select guild_info_name || ' ' || result from guild_pvp_log order by guild_info_name"));
        assertEquals(List.of(start, start), column("select start_time from guild_pvp_log"));
        // A1's quit counts as a death, while B2 neither killed nor died.
        assertEquals(List.of("A1 0 1", "A2 0 1", "B1 1 0", "B2 0 0"),
                column("select player_name || ' ' || kill || ' ' || die from guild_pvp_player_log order by player_name"));
        // C1 took no part, so its money stays 0.
        assertEquals(List.of("A1 20", "A2 20", "B1 100", "B2 100", "C1 0"), column("select player_name || ' ' || money from guild_player order by player_name"));

        // A1 left during the war: its items wait in the backup for `/plg restore`
        say("cmd Admin plg restore A1", "plg look");
        expect("[Admin] " + text(ConfigUtil.KIT_PVP_CONFIG, "restore"));
        expect("当前没有开始的匹配公会战");
        assertTrue(server.player("Admin").getInventory().containsAtLeast(new ItemStack(Material.EMERALD), 7));
        assertEquals(0, count("select count(*) from guild_player_item where player_name = 'A1'"));

        // one war of matePvp.number a day is used
        say("cmd B1 plg me activity");
        // With one war used the button shows 2 left; setting matePvp.number to 1 puts Beta over
        // its daily limit.
        assertTrue(activity("B1").contains("今日剩余次数: 2"), activity("B1"));
        ConfigUtil.ACTIVITY_CONFIG.set("matePvp.number", 1);
        say("click B1 15");
        expect("[B1] " + text(ConfigUtil.ACTIVITY_CONFIG, "mateLimitMsg"));
    }

    @Test
    @Order(4)
    void aSideWithNobodyCancelsTheStartAndTheTimeLimitDrainsHealth() throws Exception {
        // Fresh mutable lists put one prepared member on each side, skipping matchmaking.
        MatchConstants.GUILD_PVP_PREPARATION_MAP.put(alpha, new ArrayList<>(List.of(uuid("A2"))));
        MatchConstants.GUILD_PVP_PREPARATION_MAP.put(beta, new ArrayList<>(List.of(uuid("B2"))));
        // B2 goes offline, so Beta has no one to send and the start is called off with noPlayer.
        say("quit B2");
        GuildUtil.callGuildPvpStartEvent(List.of(alpha, beta));
        server.settle();
        expect("[A2] " + text(ConfigUtil.ACTIVITY_CONFIG, "noPlayer"));
        assertTrue(MatchConstants.GUILD_PVP_START_PLAYER_MAP.isEmpty());
        assertEquals("world 0 90 0", at("A2"));

        // A matePvpTime of 1 makes the war's time run out within the test, after which A2 gets
        // matePvpTimeMsg and loses health.
        ConfigUtil.ACTIVITY_CONFIG.set("matePvpTime", 1);
        run("join B2");
        MatchConstants.GUILD_PVP_PREPARATION_MAP.put(alpha, new ArrayList<>(List.of(uuid("A2"))));
        MatchConstants.GUILD_PVP_PREPARATION_MAP.put(beta, new ArrayList<>(List.of(uuid("B2"))));
        server.clearOutput();
        GuildUtil.callGuildPvpStartEvent(List.of(alpha, beta));
        server.settle();
        expect("[A2] " + text(ConfigUtil.ACTIVITY_CONFIG, "matePvpTimeMsg"));
        assertTrue(server.player("A2").getHealth() < 20);
        // A2 kills B2, so Alpha wins and A2 is paid 100.
        say("kill B2 A2");
        expect("[A2] " + text(ConfigUtil.ACTIVITY_CONFIG, "matePvpWinMsg").replace("${money}", "100"));

        // an arena whose spawn points were all deleted calls the start off and frees matchmaking
        exec("delete from guild_spawn_pvp_location");
        MatchConstants.GUILD_PVP_PREPARATION_MAP.put(alpha, new ArrayList<>(List.of(uuid("A2"))));
        MatchConstants.GUILD_PVP_PREPARATION_MAP.put(beta, new ArrayList<>(List.of(uuid("B2"))));
        server.clearOutput();
        GuildUtil.callGuildPvpStartEvent(List.of(alpha, beta));
        server.settle();
        expect("[A2] " + text(ConfigUtil.PVP_LOCATION_CONFIG, "noLocation"));
        assertTrue(MatchConstants.GUILD_PVP_PREPARATION_MAP.isEmpty());
    }
}
