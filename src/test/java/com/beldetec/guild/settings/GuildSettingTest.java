/*
 * Tests the guild setting view and its matching commands: renaming, the description, the join mode
 * and friendly fire switches, and levelling up. Paid actions are checked by the guild money left
 * afterwards, with the guild's funds added from the console before each action. The friendly fire
 * checks fire damage events, including a proxied arrow, through the plugin manager and read
 * whether a listener cancelled them.
 */
package com.beldetec.guild.settings;

import static com.beldetec.guild.util.ConfigUtil.CREATE_CONFIG;
import static com.beldetec.guild.util.ConfigUtil.OPEN_CONFIG;
import static com.beldetec.guild.util.ConfigUtil.SETTING_CONFIG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import org.bukkit.entity.Arrow;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.junit.jupiter.api.Test;

/** The setting view and its commands: rename, description, join mode, friendly fire, level up. */
class GuildSettingTest extends SettingsTestBase {

    @Test
    void renameByCommandByChatAndByConsole() throws Exception {
        createGuild("R1", "Eve");
        joinGuild("Fay", "R1", "Eve");
        createGuild("Taken", "Gil");
        server.clearOutput();
        // Renaming costs guild money, so the empty guild gets the no-money message.
        run("cmd Eve plg editGuildName R2");
        expect("[Eve] " + text(SETTING_CONFIG, "editName.noButton"));
        // From 250, one rename by command leaves 150 and one by chat leaves 50, so each costs 100;
        // the console rename leaves 50, so it is free.
        run("plg give guildMoney R1 250", "cmd Eve plg editGuildName Taken");
        expect("[Eve] " + text(CREATE_CONFIG, "duplicateName"));
        run("cmd Fay plg editGuildName R2");
        expect("[Fay] " + lang("noPermission"));
        run("cmd Eve plg editGuildName R2");
        expect("[Eve] " + text(SETTING_CONFIG, "editName.okButton").replace("${guildName}", "R2"));
        assertEquals(150, guild("money", "R2"));
        // Member rows keep a copy of the guild name, which the rename has to update.
        assertEquals("R2", column("select guild_info_name from guild_player where player_name = 'Fay'").get(0));

        openSetting("Eve");
        server.clearOutput();
        // Slot 20 asks for the new name in chat with the same prompt that founding uses.
        run("click Eve 20");
        expect("[Eve] " + text(OPEN_CONFIG, "create.nameMsg"));
        run("chat Eve R3");
        expect("[Eve] " + text(SETTING_CONFIG, "editName.okButton").replace("${guildName}", "R3"));
        assertEquals(50, guild("money", "R3"));

        run("plg adminEditGuildName R3 R4");
        expect(text(SETTING_CONFIG, "editName.okButton").replace("${guildName}", "R4"));
        assertEquals(50, guild("money", "R4"));
        run("plg adminEditGuildName R4 Taken");
        expect(text(CREATE_CONFIG, "duplicateName"));
    }

    @Test
    void descriptionByCommandAndByChatWithLineLimit() throws Exception {
        createGuild("D1", "Hal");
        run("plg give guildMoney D1 200");
        server.clearOutput();
        // From 200, two edits leave 0, so each description costs 100; the third, at slot 38, is
        // refused.
        run("cmd Hal plg editDescription Hello,world");
        expect("[Hal] " + text(SETTING_CONFIG, "description.okButton"));
        assertEquals("Hello,world", guild("description", "D1"));
        // Seventeen letters exceed the limit of 16.
        run("cmd Hal plg editDescription Seventeen_letters");
        expect("[Hal] " + text(CREATE_CONFIG, "lengthFailureMsg").replace("${length}", "16"));

        openSetting("Hal");
        run("click Hal 38");
        expect("[Hal] " + text(SETTING_CONFIG, "description.changDescription"));
        run("chat Hal Second,text");
        assertEquals("Second,text", guild("description", "D1"));
        assertEquals(0, guild("money", "D1"));
        openSetting("Hal");
        // The comma splits the description into separate lines, shown after the name on the home
        // logo in slot 4.
        assertTrue(slotLine("Hal", 4).endsWith("D1 | Second | text"), server.lines().toString());
        server.clearOutput();
        run("click Hal 38");
        expect("[Hal] " + text(SETTING_CONFIG, "description.noButton"));
    }

    @Test
    void joinModeAndFriendlyFireSwitches() throws Exception {
        createGuild("P1", "Ian");
        joinGuild("Jan", "P1", "Ian");
        join("Kit");
        // With friendly fire off, a member's melee, fishing, splash and cloud hits on another
        // member are cancelled, but a hit on the outsider Kit is allowed.
        run("hit Ian Jan", "fish Ian Jan", "splash Ian Jan", "cloud Ian Jan", "hit Ian Kit");
        expect("hit Ian Jan: cancelled");
        expect("fish Ian Jan: cancelled");
        expect("splash Ian Jan: cancelled");
        expect("cloud Ian Jan: cancelled");
        expect("hit Ian Kit: allowed");
        assertTrue(arrow("Ian", "Jan"));
        assertFalse(arrow("Ian", "Kit"));

        openSetting("Ian");
        server.clearOutput();
        // The switch costs money, so it fails on an empty guild; with 150, toggling slots 25 and
        // 39 spends all of it.
        run("click Ian 25");
        expect("[Ian] " + text(SETTING_CONFIG, "editName.noButton"));
        run("plg give guildMoney P1 150", "click Ian 25", "click Ian 39");
        assertEquals(0, guild("money", "P1"));
        assertTrue(slotLine("Ian", 25).contains(text(SETTING_CONFIG, "pvp.yesPvp")), server.lines().toString());
        assertTrue(slotLine("Ian", 39).contains(text(SETTING_CONFIG, "joinMode.auto")), server.lines().toString());
        // Once friendly fire is on, hits between members go through in either direction.
        run("hit Ian Jan", "fish Jan Ian");
        expect("hit Ian Jan: allowed");
        expect("fish Jan Ian: allowed");
        assertFalse(arrow("Ian", "Jan"));

        // with automatic join mode an applicant joins at once
        run("cmd Kit plg join P1");
        assertEquals(1L, count("select count(*) from guild_player where player_name = 'Kit' and guild_info_id = "
                + "(select id from guild_info where guild_name = 'P1')"));
    }

    @Test
    void levelUpChecksThresholdsThenRaisesCap() throws Exception {
        createGuild("U1", "Lou");
        joinGuild("Mia", "U1", "Lou");
        server.clearOutput();
        // Level 1 needs 10 prosperity and 100 money; the checks run in that order, and only the
        // leader may level up.
        run("cmd Lou plg up");
        expect("[Lou] " + lang("upProsperityDegree"));
        run("plg give guildActive U1 10", "cmd Lou plg up");
        expect("[Lou] " + lang("upMoney"));
        run("cmd Mia plg up");
        expect("[Mia] " + lang("noPermission"));
        run("plg give guildMoney U1 100", "cmd Lou plg up");
        // The level-up raises the cap from 10 to 15 and spends all 100.
        assertEquals(2, guild("level", "U1"));
        assertEquals(15, guild("member_max_count", "U1"));
        assertEquals(0, guild("money", "U1"));

        // level 2 needs 2 members (there are 2), 200 money and 20 prosperity: through the setting view's button
        run("plg give guildActive U1 10", "plg give guildMoney U1 250");
        openSetting("Lou");
        run("click Lou 19");
        // From 250, the button spends 200 and leaves 50, raising the cap by another 5 to 20.
        assertEquals(3, guild("level", "U1"));
        assertEquals(20, guild("member_max_count", "U1"));
        assertEquals(50, guild("money", "U1"));
        assertTrue(slotLine("Lou", 19).contains("▪ 当前等级: 3"), server.lines().toString());
        run("plg give guildActive U1 40", "plg give guildMoney U1 400");
        server.clearOutput();
        // Level 3 fails on members, although the money and prosperity are now enough.
        run("click Lou 19");
        expect("[Lou] " + lang("upMember"));
    }

    /** Fires the damage of an arrow shot by SHOOTER at TARGET; true when a listener cancelled it. */
    private static boolean arrow(String shooter, String target) {
        // The proxy answers only getShooter, with the shooter player, and answers null for every
        // other method.
        Arrow arrow = (Arrow) Proxy.newProxyInstance(Arrow.class.getClassLoader(), new Class<?>[]{Arrow.class},
                (proxy, method, args) -> method.getName().equals("getShooter") ? server.player(shooter) : null);
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(arrow, server.player(target), EntityDamageEvent.DamageCause.PROJECTILE, 1);
        server.getPluginManager().callEvent(event);
        // The event is sent through every registered listener, so a cancelled event means the
        // guild listener blocked the damage.
        return event.isCancelled();
    }
}
