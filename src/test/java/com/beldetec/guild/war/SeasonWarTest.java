/*
 * Runs one season war across ordered methods that share static state. Sign-up in the activity view
 * writes guild_pvp rows, and /plg start from the console opens the preparation and sends invites.
 * The start event then places prepared players, after which deaths rank the guilds and pay the
 * rewards. The checks read chat, positions, helmet colours, SeasonConstants, and the guild_pvp,
 * log, guild and player tables. The last method trims the arena to its look point to reach the
 * no-location branch.
 */
package com.beldetec.guild.war;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import com.beldetec.guild.constants.SeasonConstants;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.guild.util.GuildUtil;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The season war of Alpha (A1, A2), Beta (B1) and Gamma (C1): sign-up in the activity view, `/plg start`, then
 * (in place of the 60 s preparation) the start event the preparation fires, elimination by rank and the rewards.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SeasonWarTest extends WarTestBase {
    /**
     * Guild id, used as a key of the SeasonConstants maps and compared with guild_info_id rows.
     */
    static int alpha;
    static int beta;
    static int gamma;

    @BeforeAll
    static void guilds() throws Exception {
        notSeasonDay();
        ConfigUtil.KIT_PVP_CONFIG.set("equipment", true);
        join("Admin");
        run("op Admin");
        createGuild("Alpha", "A1");
        createGuild("Beta", "B1");
        createGuild("Gamma", "C1");
        joinGuild("A2", "Alpha", "A1");
        alpha = guildId("Alpha");
        beta = guildId("Beta");
        gamma = guildId("Gamma");
        // A1's 7 emeralds must be stored away during the war and come back afterwards.
        run("hand A1 EMERALD 7");
    }

    /**
     * Slot 11 of the activity view is the season button; the result is empty when that slot is
     * absent.
     */
    static String season(String name) {
        return inv(name).stream().filter(line -> line.startsWith("  11 ")).findFirst().orElse("");
    }

    static String button(String key) {
        return text(ConfigUtil.ACTIVITY_CONFIG, key);
    }

    /**
     * Reads the colour of the leather helmet the war gives.
     */
    static Color helmet(String name) {
        return ((LeatherArmorMeta) server.player(name).getInventory().getHelmet().getItemMeta()).getColor();
    }

    @Test
    @Order(1)
    void guildsSignUpInTheActivityViewAndTheConsoleStartsTheSeason() throws Exception {
        // With no guild signed up, the start only tells online players seasonNoMsg.
        say("plg start");
        expect("[A1] " + button("seasonNoMsg"));

        run("cmd A1 plg me activity");
        // Season 1 is open. One click signs Alpha up and turns the button to joinButton, while the
        // member A2 is refused.
        assertTrue(season("A1").endsWith("当前赛季: 1 |  | " + button("yesButton")), season("A1"));
        run("click A1 11");
        assertTrue(season("A1").endsWith(button("joinButton")), season("A1"));
        say("cmd A2 plg me activity", "click A2 11");
        expect("[A2] " + lang("noPermission"));

        // one guild alone: the season's rows are marked started, and no war
        say("plg start");
        expect("第1赛季公会战开始, 参赛公会:Alpha");
        expect("[B1] " + button("seasonNoMsg"));
        assertEquals(List.of("1 1 1"), column("select season || ' ' || is_join || ' ' || is_start from guild_pvp"));

        run("cmd A1 plg me activity");
        assertTrue(season("A1").endsWith("当前赛季: 2 |  | " + button("yesButton")), season("A1"));
        // Alpha signs up for season 2. B1's two clicks leave noButton showing, and a third click
        // plus C1's click sign Beta and Gamma up, so all three rows read 1.
        run("click A1 11", "cmd B1 plg me activity", "click B1 11", "click B1 11");
        assertTrue(season("B1").endsWith(button("noButton")), season("B1"));
        run("click B1 11", "cmd C1 plg me activity", "click C1 11");
        assertEquals(List.of(alpha + " 1", beta + " 1", gamma + " 1"),
                column("select guild_info_id || ' ' || is_join from guild_pvp where season = 2 order by guild_info_id"));

        // Arena s1 gets two fighting points and the look point.
        spawnPoint("Admin", "season", "s1", "p1", 100, 64, 0);
        spawnPoint("Admin", "season", "s1", "p2", -100, 64, 0);
        spawnPoint("Admin", "season", "s1", "look", 0, 90, 0);
        say("plg start");
        expect("第2赛季公会战开始, 参赛公会:Alpha,Beta,Gamma");
        // The preparation message's remaining time reads 59.
        expect("[C1] " + text(ConfigUtil.ACTIVITY_CONFIG, "season.seasonPvpPrepareMsg").replace("${time}", "59"));
        expect("[C1] " + button("matePvpPrepareAccept") + " [/plg acceptPvp]" + button("matePvpPrepareRefuse") + " [/plg denyPvp]");
        // All four accept; Alpha lists both its members and Gamma only C1.
        say("cmd A1 plg acceptPvp", "cmd A2 plg acceptPvp", "cmd B1 plg acceptPvp", "cmd C1 plg acceptPvp");
        expect("[C1] " + button("matePvpAcceptPrepareMsg"));
        assertEquals(2, SeasonConstants.GUILD_PVP_PREPARATION_MAP.get(alpha).size());
        assertEquals(List.of(server.player("C1").getUniqueId()), SeasonConstants.GUILD_PVP_PREPARATION_MAP.get(gamma));
    }

    @Test
    @Order(2)
    void theWarEliminatesGuildsByRankRewardsThemAndSignsAllUpForTheNextSeason() throws Exception {
        // Taken before the start, to compare the returns at the end.
        String spawn = at("A1");
        server.clearOutput();
        // The start event for season 2 picks s1, whose look point at y 90 becomes LOOK_LOCATION.
        GuildUtil.callGuildSeasonPvpStartEvent(List.of(alpha, beta, gamma), 2);
        server.settle();
        assertEquals(90.0, SeasonConstants.LOOK_LOCATION.getY()); // the arena s1 was picked: its look point
        // Alpha and Gamma both start at point p1 and Beta at p2, as the asserted spots show.
        assertEquals(List.of("world 100 64 0", "world 100 64 0", "world -100 64 0", "world 100 64 0"),
                List.of(at("A1"), at("A2"), at("B1"), at("C1")));
        // Helmets tell the three sides apart: Alpha red, Beta blue, Gamma gray.
        assertEquals(List.of(Color.RED, Color.BLUE, Color.GRAY), List.of(helmet("A1"), helmet("B1"), helmet("C1")));
        say("plg look", "cmd A2 plg me");
        expect("当前有开始的赛季公会战");
        expect("[A2] " + text(ConfigUtil.KIT_PVP_CONFIG, "disabledCommandMsg"));

        // B1 kills C1, so Gamma is out first and ranks 3rd, with 300 money, 30 activity and 30 per
        // member; C1 respawns at the look point.
        say("kill C1 B1", "respawn C1");
        expect("[A1] 第3名 Gamma 获得公会资金300 活跃30 成员贡献30");
        expect("[C1] " + text(ConfigUtil.PVP_LOCATION_CONFIG, "lookLocation"));
        assertEquals("world 0 90 0", at("C1"));

        // A1 kills B1. Beta ranks 2nd with 500/50/50 and Alpha, last standing, 1st with
        // 1000/100/100, which ends the war and empties the map.
        say("kill B1 A1");
        expect("[A2] 第2名 Beta 获得公会资金500 活跃50 成员贡献50");
        expect("[A2] 第1名 Alpha 获得公会资金1000 活跃100 成员贡献100");
        assertTrue(SeasonConstants.GUILD_PVP_START_PLAYER_MAP.isEmpty());
        // The three survivors end back at A1's pre-war spot.
        assertEquals(List.of(spawn, spawn, spawn), List.of(at("A1"), at("A2"), at("C1")));
        // A1 gets its emeralds back at the end.
        assertEquals(new ItemStack(Material.EMERALD, 7), server.player("A1").getInventory().getItemInMainHand());
        assertEquals(List.of("Alpha 1", "Beta 2", "Gamma 3"),
                column("select guild_info_name || ' ' || rank from guild_pvp_log where season = 2 order by rank"));
        // All three log rows share one start time.
        assertEquals(1L, count("select count(distinct start_time) from guild_pvp_log where season = 2"));
        assertEquals(List.of("A1 0", "A2 0", "B1 1", "C1 1"), column("select player_name || ' ' || die from guild_pvp_player_log order by player_name"));
        // Guild money and prosperity match the ranked rewards, and members got the per-member
        // amounts, so A1 and A2 hold 100 each.
        assertEquals(List.of("Alpha 1000 100", "Beta 500 50", "Gamma 300 30"),
                column("select guild_name || ' ' || money || ' ' || prosperity_degree from guild_info order by id"));
        assertEquals(List.of("A1 100", "A2 100", "B1 50", "C1 30"), column("select player_name || ' ' || money from guild_player order by player_name"));
        // The war also signs all three guilds up for season 3, with is_start 0.
        assertEquals(List.of(alpha + " 1", beta + " 1", gamma + " 1"),
                column("select guild_info_id || ' ' || is_join from guild_pvp where season = 3 and is_start = 0 order by guild_info_id"));
        say("plg look");
        expect("当前没有开始的赛季公会战");
    }

    @Test
    @Order(3)
    void anArenaWithOnlyItsLookPointStartsNoWar() throws Exception {
        // Only s1's look point is left, so no fighting point is available.
        exec("delete from guild_spawn_pvp_location where spawn_name <> 'look'");
        // Fresh lists fill the preparation map by hand for Alpha and Gamma.
        SeasonConstants.GUILD_PVP_PREPARATION_MAP.put(alpha, new ArrayList<>(List.of(server.player("A1").getUniqueId())));
        SeasonConstants.GUILD_PVP_PREPARATION_MAP.put(gamma, new ArrayList<>(List.of(server.player("C1").getUniqueId())));
        server.clearOutput();
        GuildUtil.callGuildSeasonPvpStartEvent(List.of(alpha, gamma), 3);
        server.settle();
        // The start is refused with noSeasonLocation, no START_TIME is set, and nobody enters the
        // war.
        expect("[A1] " + text(ConfigUtil.PVP_LOCATION_CONFIG, "noSeasonLocation"));
        assertNull(SeasonConstants.START_TIME);
        assertTrue(SeasonConstants.GUILD_PVP_START_PLAYER_MAP.isEmpty());
    }
}
