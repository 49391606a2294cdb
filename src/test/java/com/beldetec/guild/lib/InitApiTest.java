package com.beldetec.guild.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldetec.guild.ServerTestBase;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The command dispatch and the click routing of InitApi, through the plug-in's own commands and GUIs. */
class InitApiTest extends ServerTestBase {

    @Test
    void dispatchRefusesUnknownWordsMissingPermissionsAndFailedChecks() {
        run("join Alex");
        server.clearOutput();
        run("cmd Alex plg nosuch");
        expect("[Alex] " + lang("paramFailureMsg"));
        run("cmd Alex plg convert MySQL");
        expect("[Alex] " + lang("noPermission"));
        // A failed AssertUtil check ends the command with its own message.
        server.clearOutput();
        run("plg me");
        expect(lang("noPlayerFailureMsg"));
        // The word is matched without regard to case.
        run("cmd Alex plg ME");
        assertTrue(inv("Alex").get(0).contains("公会列表"));
    }

    @Test
    void clicksInAGuiAreCancelledAndRoutedByItsType() {
        run("join Bob", "cmd Bob plg me");
        List<String> before = inv("Bob");
        String search = before.stream().filter(line -> line.startsWith("  52 ")).findFirst().orElseThrow();
        assertTrue(search.contains("公会活跃"), search);
        // The search button cycles the sort: the handler ran and redrew the GUI.
        run("click Bob 52");
        List<String> after = inv("Bob");
        assertTrue(after.stream().anyMatch(line -> line.startsWith("  52 ") && line.contains("当前排序: 公会等级")), after.toString());
        // Nothing was picked up, in the GUI or in the player's own part of the view.
        run("click Bob 4", "click Bob 60");
        assertEquals("AIR", server.player("Bob").getItemOnCursor().getType().name());
        assertTrue(inv("Bob").stream().anyMatch(line -> line.startsWith("  4 ")));
        assertFalse(printed("Exception"));
    }
}
