/*
 * Drives a simulated server with commands and inventory clicks to check the guild list, founding a
 * guild, and the buttons of a member's home view. Each test builds its own guilds and players
 * through the MembershipTestBase helpers. It then checks chat output, the lines of the open
 * inventory and database rows. Buttons are addressed by slot number, so the assertions depend on
 * the layouts that the open and create configs define.
 */
package com.beldetec.guild.membership;

import static com.beldetec.guild.util.ConfigUtil.CREATE_CONFIG;
import static com.beldetec.guild.util.ConfigUtil.OPEN_CONFIG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.beldetec.guild.hook.PlayerPointsUtil;
import com.beldetec.guild.hook.VaultUtil;
import org.junit.jupiter.api.Test;

/** Jobs 1, 2 and 9: the guild list, founding a guild, and the home view's buttons. */
class FoundingTest extends MembershipTestBase {

    @Test
    void openListSortsPagesAndLeadsToJoinOrOwnGuild() throws Exception {
        // Eleven guilds is one more than a page holds, so the list has to spill onto a second
        // page.
        for (int i = 1; i <= 11; i++) {
            createGuild("G" + i, "L" + i);
        }
        join("Nia");
        // From the console there is no player to show the view to, so the command is refused with
        // the no-player message.
        say("plg open");
        expect(lang("noPlayerFailureMsg"));

        // A sort argument selects the order, and its label appears on the compass in slot 52;
        // clicking the compass moves the label from level to money.
        run("cmd Nia plg open level");
        assertTrue(slotLine("Nia", "当前排序: " + lang("guildSort.level")).startsWith("  52 COMPASS"));
        run("click Nia 52");
        assertNotNull(slotLine("Nia", "当前排序: " + lang("guildSort.money")));
        // ten guilds a page: the rest are on page 2, and there is no page 3
        long guilds = count("select count(*) from guild_info");
        // Each guild entry has exactly one leader line, so counting those lines counts the guilds
        // on the page.
        assertEquals(10, inv("Nia").stream().filter(line -> line.contains("▪ 会长: ")).count());
        // Slot 50 is clicked twice, yet the view still reads 2/2, so page 2 is the last; with
        // eleven guilds it holds 11 - 10 = 1 entry.
        run("click Nia 50", "click Nia 50");
        List<String> page2 = inv("Nia");
        assertEquals(guilds - 10, page2.stream().filter(line -> line.contains("▪ 会长: ")).count(), page2.toString());
        assertNotNull(slotLine("Nia", "当前第 2/2 页"));
        // Slot 48 steps back one page.
        run("click Nia 48");
        assertNotNull(slotLine("Nia", "当前第 1/2 页"));

        // the custom button runs its command as the player; a guild slot applies
        say("click Nia 45");
        // The reply carries Nia's prefix because the button's command runs as her; she has no
        // guild, so the command answers with the no-guild message.
        expect("[Nia] " + lang("noGuildMsg"));
        // After trimming and splitting on spaces, field 0 is the slot to click and field 3 is the
        // guild name expected in the apply message.
        String[] first = slotLine("Nia", "▪ 会长: ").trim().split(" ");
        say("click Nia " + first[0]);
        expect("[Nia] " + lang("joinApplyMsg").replace("${guild_name}", first[3]));

        // an empty guild slot on the last page does nothing, for one who applied and for a member
        say("click Nia 50", "click Nia 33", "cmd L11 plg open", "click L11 50", "click L11 33");
        // Slot 33 is empty on the last page, so neither Nia, who has already applied, nor leader
        // L11 adds an application; exactly one matching row remains and nothing printed an
        // exception.
        assertEquals(1, count("select count(*) from guild_apply where player_name = 'Nia' and apply_result = 1"));
        assertFalse(printed("Exception"), server.lines().toString());

        // a leader's own guild opens its home view; another guild's slot does nothing
        run("cmd L11 plg open");
        // With no sort argument the list opens sorted by prosperity.
        assertNotNull(slotLine("L11", "当前排序: " + lang("guildSort.prosperityDegree")));
        run("cmd L11 plg open create_time");
        // L10's entry belongs to another guild, so clicking it leaves the list open; L11's own
        // entry switches to the home view.
        run("click L11 " + slot("L11", "▪ 会长: L10 |"));
        assertTrue(title("L11").contains("公会列表"));
        run("click L11 " + slot("L11", "▪ 会长: L11 |"));
        assertTrue(title("L11").contains("我的公会"));
    }

    @Test
    void createChecksTheNameThenPaysAndWritesTheGuild() throws Exception {
        // The create config's console command gives the founder 7, which is checked later in
        // guild_player.money.
        CREATE_CONFIG.set("command", List.of("plg give player ${player} 7"));
        join("Steve", "Bob");
        // Each name fails a single check: eleven characters exceed the limit of 10, "&a" is a
        // colour code, and the third name contains a blacklisted word.
        say("cmd Bob plg create 1234567890A", "cmd Bob plg create &aRed", "cmd Bob plg create 管理员X");
        expect("[Bob] " + text(CREATE_CONFIG, "lengthFailureMsg").replace("${length}", "10"));
        expect("[Bob] " + text(CREATE_CONFIG, "colorFailureMsg"));
        expect("[Bob] " + text(CREATE_CONFIG, "nameBlackListFailureMsg").replace("${name}", "管理员"));

        // Steve starts with 5000 and ends with 4000, so founding through the vault button in slot
        // 15 costs 1000.
        run("money Steve 5000", "cmd Steve plg create Alpha");
        assertTrue(slotLine("Steve", "[使用金币创建] | ▪ 公会名: Alpha").startsWith("  15 GOLD_INGOT"));
        say("click Steve 15");
        expect("[Steve] " + text(CREATE_CONFIG, "createSucceedMsg"));
        expect("[Bob] " + text(CREATE_CONFIG, "createSucceedAllMsg").replace("${player}", "Steve").replace("${name}", "Alpha"));
        assertEquals(4000.0, VaultUtil.getPlayerVault(server.player("Steve")));
        int alpha = guildId("Alpha");
        // A new guild records its creator, one member, a member cap of 10 and join mode 1.
        assertEquals(List.of("Steve", 1, 10, 1), List.of(column("select creator from guild_info where id = ?", alpha).get(0),
                column("select member_count from guild_info where id = ?", alpha).get(0),
                column("select member_max_count from guild_info where id = ?", alpha).get(0),
                column("select join_mode from guild_info where id = ?", alpha).get(0)));
        assertTrue(column("select logo_name from guild_info where id = ?", alpha).get(0).toString().contains("APPLE"));
        assertNotNull(column("select title_id from guild_info where id = ?", alpha).get(0));
        // Role 1 is the leader's role; the leader of a handover in LeaveTest gets the same value.
        assertEquals(1, role("Steve"));
        assertTrue(inChannel("Steve", alpha));
        // Founding writes two task rows for the guild.
        assertEquals(2, count("select count(*) from guild_task where guild_info_id = ?", alpha));
        // create.yml's console command ran for the founder
        assertEquals(7, count("select money from guild_player where player_name = 'Steve'"));
        // the guild's chat channel exists: the founder enters it at the next login
        run("quit Steve", "join Steve");
        assertTrue(inChannel("Steve", alpha));

        // A player who leads a guild cannot found a second one, and a guild name can be used only
        // once.
        say("cmd Steve plg create Beta", "cmd Bob plg create Alpha");
        expect("[Steve] " + text(CREATE_CONFIG, "haveGuild"));
        expect("[Bob] " + text(CREATE_CONFIG, "duplicateName"));

        // points pay at slot 11; the vault button without money founds nothing
        run("points Bob 500", "cmd Bob plg create Bravo");
        say("click Bob 15");
        expect("[Bob] " + text(CREATE_CONFIG, "notMoneyFailureMsg"));
        run("cmd Bob plg create Bravo", "click Bob 11");
        assertEquals(400, PlayerPointsUtil.getPlayerPoints(server.player("Bob")));
        assertEquals(1, role("Bob"));

        // from the list's create button, by a name typed in chat (T cancels)
        join("Carl");
        run("cmd Carl plg open");
        // The slot of the create button comes from the open config, so the test follows any change
        // to the layout.
        say("click Carl " + OPEN_CONFIG.getInt("create.index"));
        expect("[Carl] " + text(OPEN_CONFIG, "create.nameMsg"));
        // Chatting "T" cancels the name prompt; the next chat line is therefore not taken as a
        // name, and only the player's crafting view is open.
        say("chat Carl T");
        expect("[Carl] " + text(OPEN_CONFIG, "create.cancelMsh"));
        run("chat Carl hello");
        assertTrue(title("Carl").contains("CRAFTING"));
        // A name typed in chat opens the same create view as the command, with that name on the
        // vault option.
        run("cmd Carl plg open", "click Carl " + OPEN_CONFIG.getInt("create.index"), "chat Carl Gamma");
        assertTrue(slotLine("Carl", "[使用金币创建] | ▪ 公会名: Gamma").startsWith("  15 GOLD_INGOT"));

        // free from the console, for an online player
        say("plg adminCreate Delta Dave");
        expect(lang("onlinePlayerMsg").replace("${player}", "Dave"));
        join("Dave");
        run("plg adminCreate Delta Dave");
        assertEquals(1, role("Dave"));
        // Delta is already taken, so the console gets the duplicate-name message.
        say("plg adminCreate Delta Carl");
        expect(text(CREATE_CONFIG, "duplicateName"));
    }

    @Test
    void homeViewButtonsOpenTheirPages() {
        createGuild("Home", "Hana");
        // Each pair gives a home-view slot and the text its page title must contain; the home view
        // is reopened before every click, so each click starts from the same layout.
        String[][] buttons = {{"13", "公会公告"}, {"19", "公会成员"}, {"21", "公会任务"}, {"22", "公会商店"}, {"23", "公会银行"},
                {"24", "公会签到"}, {"25", "公会称号"}, {"30", "公会圣石"}, {"32", "公会活动"}, {"45", "公会列表"},
                {"49", "公会管理"}, {"53", "确认操作"}};
        for (String[] button : buttons) {
            run("cmd Hana plg me", "click Hana " + button[0]);
            assertTrue(title("Hana").contains(button[1]), button[1] + ": " + server.lines());
        }
        // A page argument opens that page directly, while an unknown argument falls back to the
        // home view.
        run("cmd Hana plg me bank");
        assertTrue(title("Hana").contains("公会银行"));
        run("cmd Hana plg me nonsense");
        assertTrue(title("Hana").contains("我的公会"));
        // The home view needs a player, so the console is refused.
        say("plg me");
        expect(lang("noPlayerFailureMsg"));
    }
}
