/*
 * Checks admin-only setup of war arenas and of the war kit, along with the replies of /plg look
 * and /plg restore. It uses an op player, Admin, and a plain player, Steve, both joined once for
 * the whole class. Spawn points are stored as one arena row per name and type, plus one row per
 * named point. The admin views list these rows and delete them on click.
 */
package com.beldetec.guild.war;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.beldetec.guild.util.ConfigUtil;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Arenas and their spawn points, the war kit, and `/plg look`. */
class ArenaKitTest extends WarTestBase {

    @BeforeAll
    static void admin() {
        // Both players stay online for all tests; only Admin gets op.
        join("Admin", "Steve");
        run("op Admin");
    }

    @Test
    void arenasAreSetAtThePlayersPositionAndEditedInTheView() throws Exception {
        server.clearOutput();
        // Each call places Admin at the coordinates and stores a spawn point there, so the rows
        // carry those exact numbers and Admin's world.
        spawnPoint("Admin", "mate", "arena1", "one", 10, 64, 20);
        expect("[Admin] [✔] 已设置地点 arena1 出生点 one");
        spawnPoint("Admin", "mate", "arena1", "two", -10, 70, -20);
        spawnPoint("Admin", "season", "s1", "look", 0, 90, 0);
        // Two points with the same arena name share one arena row; s1 gets its own row of type
        // season.
        assertEquals(List.of("arena1 mate", "s1 season"), column("select name || ' ' || type from guild_pvp_location order by id"));
        assertEquals(List.of("arena1 one world 10 64 20", "arena1 two world -10 70 -20", "s1 look world 0 90 0"),
                column("select l.name || ' ' || s.spawn_name || ' ' || s.world || ' ' || cast(s.x as int) || ' ' || cast(s.y as int) || ' ' || cast(s.z as int)"
                        + " from guild_spawn_pvp_location s join guild_pvp_location l on l.id = s.guild_pvp_location_id order by s.id"));

        // fight is not an arena type, the second form lacks the spawn name, and the console has no
        // position to take, so none of the three adds a row.
        say("cmd Admin plg setLocation fight arena1 one", "cmd Admin plg setLocation mate arena1", "plg setLocation mate arena1 one");
        expect("[Admin] " + lang("typeFailureMsg"));
        expect("[Admin] " + lang("paramFailureMsg"));
        expect(lang("noPlayerFailureMsg"));
        assertEquals(3, count("select count(*) from guild_spawn_pvp_location"));

        // the admin view: a left click lists an arena's spawn points, a click deletes one, back, a right click deletes an arena
        run("cmd Admin plg view location");
        // Slot 21 shows arena1, while slot 20 holds s1, which the right click later removes.
        assertTrue(inv("Admin").contains("  21 DIAMOND_BOOTS x1 arena1 ▪ 匹配 | " + text(ConfigUtil.PVP_LOCATION_CONFIG, "button")), server.lines().toString());
        // A left click opens arena1's point list, with one in slot 20 and two in slot 21.
        run("click Admin 21");
        assertTrue(inv("Admin").contains("  21 ARROW x1 two | " + text(ConfigUtil.PVP_LOCATION_CONFIG, "delButton")), server.lines().toString());
        run("click Admin 20");
        assertEquals(List.of("two"), column("select spawn_name from guild_spawn_pvp_location where guild_pvp_location_id = 1"));
        // Slot 49 returns to the arena list; right-clicking s1 removes that arena and its look
        // point, leaving arena1 with point two.
        run("click Admin 49", "click Admin 20 RIGHT");
        assertEquals(List.of("arena1"), column("select name from guild_pvp_location"));
        assertEquals(1, count("select count(*) from guild_spawn_pvp_location"));
        assertFalse(inv("Admin").stream().anyMatch(line -> line.contains("s1")));
    }

    @Test
    void warKitIsTakenFromTheHandAndDeletedInTheView() throws Exception {
        // Three items are saved from Admin's hand; the stored slots read HAND, none, none, as the
        // query shows.
        say("hand Admin DIAMOND_SWORD", "cmd Admin plg setEquipment HAND", "hand Admin GOLDEN_APPLE 3", "cmd Admin plg setEquipment",
                "hand Admin BOW", "cmd Admin plg setEquipment HEAD");
        expect("[Admin] " + lang("succeedMsg"));
        assertEquals(List.of("HAND", "-", "-"), column("select coalesce(slot, '-') from guild_equipment order by id"));
        assertTrue(((String) column("select item_stack from guild_equipment where slot = 'HAND'").get(0)).contains("DIAMOND_SWORD"));

        // Air in hand, the console and the non-op Steve are each refused, so the table keeps three
        // rows.
        say("hand Admin AIR", "cmd Admin plg setEquipment", "plg setEquipment", "hand Steve STONE", "cmd Steve plg setEquipment");
        expect("[Admin] " + lang("noAir"));
        expect(lang("noPlayerFailureMsg"));
        expect("[Steve] " + lang("noPermission"));
        assertEquals(3, count("select count(*) from guild_equipment"));

        run("cmd Admin plg view equipment");
        String delButton = text(ConfigUtil.EQUIPMENT_CONFIG, "delButton");
        // The view lists the newest kit row first, so the apples sit in slot 21; deleting them
        // shifts the sword up into slot 21.
        assertTrue(inv("Admin").contains("  21 GOLDEN_APPLE x3 - | " + delButton), server.lines().toString());
        run("click Admin 21");
        assertEquals(List.of("HAND", "-"), column("select coalesce(slot, '-') from guild_equipment order by id"));
        assertTrue(inv("Admin").contains("  21 DIAMOND_SWORD x1 - | " + delButton), server.lines().toString());
    }

    @Test
    void lookShowsTheWarStateOrAGuildsMembersByRole() throws Exception {
        createGuild("Alpha", "A1");
        // The console's look without a name reports both war kinds as idle; with a name it prints
        // the guild box and each role with its members. Admin's restore of Steve finds no saved
        // items, and restore without a name is a parameter error.
        say("plg look", "plg look Alpha", "cmd Admin plg look Nobody", "cmd Steve plg look", "cmd Admin plg restore Steve", "cmd Admin plg restore");
        expect("当前没有开始的匹配公会战");
        expect("当前没有开始的赛季公会战");
        expect("_________________/ Alpha \\_________________");
        expect("| " + lang("role.one") + ": A1");
        expect("[Admin] " + lang("noGuildMsg"));
        expect("[Steve] " + lang("noPermission"));
        expect("[Admin] " + text(ConfigUtil.KIT_PVP_CONFIG, "noItem"));
        expect("[Admin] " + lang("paramFailureMsg"));
    }
}
