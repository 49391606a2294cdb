/*
 * Tests the life of guild logos: admin commands turn the held item into shop entries, a guild buys
 * a logo in the shop and picks it from its warehouse, and default logos arrive at level-up. An
 * admin can also update an entry, give a guild a logo directly, and delete an entry from the admin
 * view. The shop's row ids are read back to check which logo a guild uses, and its home view's
 * slot 4 shows the logo in use.
 */
package com.beldetec.guild.settings;

import static com.beldetec.guild.util.ConfigUtil.LOGO_SHOP_CONFIG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Logos: the admin commands with the held item, the logo shop, the warehouse, default logos and the admin view. */
class LogoTest extends SettingsTestBase {

    @Test
    void adminAddsLogosGuildBuysPicksAndReceivesThem() throws Exception {
        join("Op");
        run("op Op");
        server.clearOutput();
        // The checks come in order: an empty hand, a price that is not a number, and a console
        // sender with no item.
        run("cmd Op plg addLogo 100");
        expect("[Op] " + lang("noAir"));
        run("hand Op DIAMOND 3", "cmd Op plg addLogo abc");
        expect("[Op] " + lang("amountFailureMsg"));
        run("plg addLogo 100");
        expect(lang("noPlayerFailureMsg"));
        // Diamond is added at price 100; emerald at 300 with level 2.
        run("cmd Op plg addLogo 100", "hand Op EMERALD", "cmd Op plg addLogo 300 2");
        // Keeps the diamond entry's id, which later checks compare with the guild's logo and use
        // to update and delete the entry.
        long diamond = count("select id from guild_logo_shop where item_stack like '%DIAMOND%'");

        createGuild("L1", "Ned");
        run("plg give guildMoney L1 150");
        openSetting("Ned");
        run("click Ned 23");
        assertTrue(slotLine("Ned", 20).startsWith("  20 EMERALD x1 - |  | ▪ 价格: 300 公会资金 | ▪ 需要公会等级: 2 |"), server.lines().toString());
        assertTrue(slotLine("Ned", 21).startsWith("  21 DIAMOND x1 - |  | ▪ 价格: 100 公会资金 | ▪ 需要公会等级: 1 |"), server.lines().toString());
        server.clearOutput();
        // Emerald needs level 2, while the guild is at level 1.
        run("click Ned 20");
        expect("[Ned] " + text(LOGO_SHOP_CONFIG, "levelButton").replace("${level}", "2"));
        run("click Ned 21");
        expect("[Ned] " + text(LOGO_SHOP_CONFIG, "buyMsg"));
        // Buying the diamond takes 100 of the 150.
        assertEquals(50, guild("money", "L1"));
        assertNull(slotLine("Ned", 21), "an owned logo leaves the shop");

        // Slot 49 then 24 opens the warehouse of owned logos, where a click selects the logo for
        // use.
        run("click Ned 49", "click Ned 24");
        assertTrue(slotLine("Ned", 20).startsWith("  20 DIAMOND x1"), server.lines().toString());
        server.clearOutput();
        run("click Ned 20");
        expect("[Ned] " + text(LOGO_SHOP_CONFIG, "useMsg"));
        assertEquals((int) diamond, guild("logo_id", "L1"));
        run("cmd Ned plg me");
        assertTrue(slotLine("Ned", 4).startsWith("  4 DIAMOND x1 L1"));

        // updating a shop logo changes it where a guild owns and uses it; an unknown id fails
        run("hand Op NETHER_STAR", "cmd Op plg addLogo 50 1 " + diamond, "cmd Ned plg me");
        assertTrue(slotLine("Ned", 4).startsWith("  4 NETHER_STAR x1 L1"));
        server.clearOutput();
        run("cmd Op plg addLogo 50 1 999");
        expect("[Op] " + lang("failureMsg"));

        // A directly given logo is stored on the guild itself, so logo_id becomes -1.
        run("hand Op BEACON", "cmd Op plg giveLogo L1", "cmd Ned plg me");
        assertTrue(slotLine("Ned", 4).startsWith("  4 BEACON x1 L1"));
        assertEquals(-1, guild("logo_id", "L1"));
        server.clearOutput();
        run("cmd Op plg giveLogo Nope");
        expect("[Op] " + lang("noGuildMsg"));

        // a default logo of level 2 is the guild's at its level-up; default logos are not sold
        run("hand Op GOLD_BLOCK", "cmd Op plg setDefaultLogo 2", "plg give guildActive L1 10", "plg give guildMoney L1 50",
                "cmd Ned plg up", "cmd Ned plg me");
        assertTrue(slotLine("Ned", 4).startsWith("  4 GOLD_BLOCK x1 L1"), server.lines().toString());
        run("click Ned 49", "click Ned 23");
        assertTrue(slotLine("Ned", 20).startsWith("  20 EMERALD x1"));
        // Slot 21 stays empty: the diamond is still owned, and default logos never enter the shop.
        assertNull(slotLine("Ned", 21));

        // the admin view deletes a shop logo with the guilds' copies
        run("cmd Op plg view logo");
        // Deleting removes the shop row together with every guild's copy.
        run("click Op " + slot("Op", "NETHER_STAR"));
        assertEquals(0, count("select count(*) from guild_logo_shop where id = ?", diamond));
        assertEquals(0, count("select count(*) from guild_logo where logo_id = ?", diamond));
    }
}
