/*
 * Drives the guild economy through player and console commands on the test server and checks chat
 * replies, GUI slot texts and database columns. The tests cover paid daily sign-in with its
 * once-a-day rule, the VIP reward and join cooling; bank donations that turn a member's
 * contribution into guild money; and the admin give, take and set commands with their failure
 * replies. Each test builds its own guild through the EconomyTestBase helpers. It then alternates
 * run and click steps with clearOutput and expect checks, so each expect is read against the
 * output of the steps after the last clear.
 */
package com.beldetec.guild.economy;

import static com.beldetec.guild.util.ConfigUtil.BANK_CONFIG;
import static com.beldetec.guild.util.ConfigUtil.CONFIG;
import static com.beldetec.guild.util.ConfigUtil.SIGN_IN_CONFIG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldetec.guild.hook.PlayerPointsUtil;
import com.beldetec.guild.hook.VaultUtil;
import org.junit.jupiter.api.Test;

/** Daily sign-in, bank donations and the admin money commands. */
class SignInBankTest extends EconomyTestBase {

    @Test
    void signInPaysOncePerDayAndViewAppliesVipMultiplier() throws Exception {
        createGuild("G1", "Steve");
        join("Alex");
        // Steve starts with 150 in Vault; after the vault sign-in he holds 50 and 10 contribution,
        // so that sign-in costs 100 and pays 10.
        run("money Steve 150");
        server.clearOutput();
        run("cmd Steve plg signIn vault");
        expect("[Steve] " + text(SIGN_IN_CONFIG, "succeedMsg").replace("${money}", "10"));
        assertEquals(50.0, VaultUtil.getPlayerVault(server.player("Steve")));
        assertEquals(10, member("money", "Steve"));
        // These are three refusals in one go: a second sign-in on the same day, a console sign-in
        // with no guild of its own, and Steve signing in for Alex without the permission.
        // Contribution stays at 10 through all three.
        run("cmd Steve plg signIn point", "plg signIn point Alex", "cmd Steve plg signIn point Alex");
        expect("[Steve] " + text(SIGN_IN_CONFIG, "signedInButton"));
        expect(lang("noGuildMsg"));
        expect("[Steve] " + lang("noPermission"));
        assertEquals(10, member("money", "Steve"));

        // a sign-in of yesterday no longer counts; the view pays 20 x 1.2 with playerGuild.signIn.vip1
        exec("update guild_player_sign_in set sign_in_time = sign_in_time - 86400000");
        // Moving sign_in_time back a day frees today's sign-in. Steve is left with only 5 points
        // against the 10-point cost, so the first click in slot 11 is refused.
        run("points Steve 5", "perm Steve playerGuild.signIn.vip1", "cmd Steve plg me signin");
        assertTrue(inv("Steve").contains("  11 EMERALD x1 [点券签到] | ▪ 花费 10 点券 | ▪ 获得  20 24 贡献 |  | "
                + text(SIGN_IN_CONFIG, "noButton")), server.lines().toString());
        server.clearOutput();
        run("click Steve 11");
        expect("[Steve] " + text(SIGN_IN_CONFIG, "notMoneyFailureMsg"));
        // After "points Steve 10" the paid sign-in leaves 0 points, so the full 10 is taken, and
        // contribution goes 10 + 24 = 34.
        run("points Steve 10", "click Steve 11");
        expect("[Steve] " + text(SIGN_IN_CONFIG, "succeedMsg").replace("${money}", "24"));
        assertEquals(0, PlayerPointsUtil.getPlayerPoints(server.player("Steve")));
        assertEquals(34, member("money", "Steve"));
        assertTrue(inv("Steve").get(1).endsWith(text(SIGN_IN_CONFIG, "signedInButton")), server.lines().toString());

        // the guild view opens sign-in only joinUseCooling hours after joining, the founder's too
        CONFIG.set("joinUseCooling", 1);
        joinGuild("Ann", "G1", "Steve");
        // Ann joins now, so she is still inside the 1-hour cooling. Steve's join_time is pushed
        // back 2 hours, past it.
        exec("update guild_player set join_time = join_time - 7200000 where player_name = 'Steve'");
        server.clearOutput();
        // Slot 24 of the guild view leads to sign-in. Ann is refused with a time of 1, while
        // Steve's inventory becomes the sign-in GUI.
        run("cmd Ann plg me", "click Ann 24", "cmd Steve plg me", "click Steve 24");
        expect("[Ann] " + lang("joinUseCoolingMsg").replace("${time}", "1"));
        assertTrue(inv("Steve").get(0).contains(text(SIGN_IN_CONFIG, "title")), server.lines().toString());
        // CONFIG is shared by the whole test run, so the cooling is set back to 0 for the tests
        // that follow.
        CONFIG.set("joinUseCooling", 0);
    }

    @Test
    void bankMovesContributionIntoGuildMoney() throws Exception {
        createGuild("G3", "Carl");
        // Carl gets 115 contribution. The two bank buttons at slots 10 and 12 move 110 of it,
        // which leaves 5.
        run("plg give player Carl 115", "cmd Carl plg me bank", "click Carl 10", "click Carl 12");
        assertEquals(5, member("money", "Carl"));
        server.clearOutput();
        // With only 5 left, slot 12 is refused with the bank's noButton text.
        run("click Carl 12");
        expect("[Carl] " + text(BANK_CONFIG, "noButton"));
        // Slot 16 asks for an amount in chat; "x" is not a number, so the custom prompt is
        // followed by amountFailureMsg.
        run("click Carl 16", "chat Carl x");
        expect("[Carl] " + text(BANK_CONFIG, "custom.customMsg"));
        expect("[Carl] " + lang("amountFailureMsg"));
        // A custom 3 leaves 2, and slot 14 then takes the rest. All 115 end up both in the
        // member's guild_money and in the guild's money.
        run("cmd Carl plg me bank", "click Carl 16", "chat Carl 3", "cmd Carl plg me bank", "click Carl 14");
        assertEquals(0, member("money", "Carl"));
        assertEquals(115, member("guild_money", "Carl"));
        assertEquals(115, guild("money", "G3"));
        assertTrue(inv("Carl").contains("  4 EMERALD x1 [公会资金] | ▪ 当前公会资金: 115"), server.lines().toString());
    }

    @Test
    void adminMoneyCommandsGoThroughTheApi() throws Exception {
        createGuild("G4", "Dave");
        // Money goes 100 - 30 + 5 = 75 and is then set to 75. Activity goes 4 - 1 = 3 and is then
        // set to 9. Dave goes 20 - 6 = 14 and is then set to 7. ${guildName} and ${player} are
        // filled in from Dave when he sends the command.
        run("op Dave", "plg give guildMoney G4 100", "plg take guildMoney G4 30", "cmd Dave plg give guildMoney ${guildName} 5",
                "plg give guildActive G4 4", "plg take guildActive G4 1", "plg set guildActive G4 9",
                "plg give player Dave 20", "cmd Dave plg take player ${player} 6", "plg set guildMoney G4 75", "plg set player Dave 7");
        assertEquals(75, guild("money", "G4"));
        assertEquals(9, guild("prosperity_degree", "G4"));
        assertEquals(7, member("money", "Dave"));
        server.clearOutput();
        // An unknown guild name gets failureMsg.
        run("plg give guildMoney NoSuchGuild 5");
        expect(lang("failureMsg"));
        // From the console, ${player} has no player to resolve to.
        run("plg give player ${player} 5");
        expect(lang("noPlayerFailureMsg"));
        // "gold" is not a known target word, so the command is rejected as a bad parameter.
        run("plg give gold G4 5");
        expect(lang("paramFailureMsg"));
        // A non-numeric amount is rejected, and Dave's 7 is untouched.
        run("plg take player Dave x");
        expect(lang("amountFailureMsg"));
        assertEquals(7, member("money", "Dave"));
    }
}
