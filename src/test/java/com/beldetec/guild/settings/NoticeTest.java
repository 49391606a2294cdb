/*
 * Drives a guild's notice board end to end on the simulated server: posting through a chat form,
 * member alerts, the paged and filtered views, read tracking and deletion. Each step is checked
 * against chat output and the guild_notice and guild_notice_read tables. Each test builds its own
 * guild, so the two tests share no rows. A slot line is the inventory text for one slot, with its
 * lore parts joined by " | ".
 */
package com.beldetec.guild.settings;

import static com.beldetec.guild.util.ConfigUtil.NOTICE_CONFIG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Guild notices: posting in chat, the all / unread views and pages, marking read, deleting, the join reminder. */
class NoticeTest extends SettingsTestBase {

    @Test
    void leaderPostsMembersAreToldReadItAndLeaderDeletesIt() throws Exception {
        createGuild("N1", "Ann");
        joinGuild("Bob", "N1", "Ann");
        // The guild gets 15 money against the posting price of 10 shown in slot 46's lore, so the
        // button offers yesButton.
        run("plg give guildMoney N1 15", "cmd Ann plg me notice");
        assertEquals("  46 WRITABLE_BOOK x1 [发布公告] | ▪ 需要 10 公会资金 | ▪ 公会拥有 15 资金 |  | " + text(NOTICE_CONFIG, "send.yesButton"),
                slotLine("Ann", 46));
        run("click Ann 46");
        expect("[Ann] " + text(NOTICE_CONFIG, "send.content"));
        server.clearOutput();
        // The chat text splits at '#' into the title Meet and a body, and the body's commas become
        // separate lore lines, which is why slot 20 later shows Meet | Go | now.
        run("chat Ann Meet#Go,now");
        expect("[Ann] " + text(NOTICE_CONFIG, "send.okButton"));
        expect("[Bob] [✔] 公会发布了新公告: Meet [点击查看] [/plg me notice]");
        // 15 minus the price of 10 leaves 5.
        assertEquals(5, guild("money", "N1"));

        // Rejoining sends Bob the unread reminder with a count of one.
        run("quit Bob", "join Bob");
        expect("[Bob] [✔] 你有1条未读公会公告 [点击查看] [/plg me notice]");
        run("cmd Bob plg me notice");
        // The read count already stands at 1 before Bob opens the notice; after Bob's click it
        // reaches 2.
        assertTrue(slotLine("Bob", 20).startsWith("  20 PAPER x1 Meet | Go | now |  | ▪ 发布人: 会长 Ann | ▪ 发布时间: "), server.lines().toString());
        assertTrue(slotLine("Bob", 20).endsWith("| ▪ 已读人数: 1 |  | " + text(NOTICE_CONFIG, "noRead")), server.lines().toString());
        // Slot 52 switches between the all view and the unread view; here it opens the unread one,
        // whose title is checked next.
        run("click Bob 52");
        assertTrue(inv("Bob").get(0).contains(text(NOTICE_CONFIG, "noReadTitle")));
        server.clearOutput();
        run("click Bob 20");
        expect("[Bob] " + text(NOTICE_CONFIG, "readMsg"));
        // Reading the notice in the unread view removes it from that view at once.
        assertNull(slotLine("Bob", 20), "a read notice leaves the unread view");
        run("click Bob 52");
        assertTrue(slotLine("Bob", 20).contains("已读人数: 2 |  | " + text(NOTICE_CONFIG, "read")), server.lines().toString());
        server.clearOutput();
        run("quit Bob", "join Bob");
        // With nothing unread, no join reminder is sent at all.
        assertTrue(server.lines().stream().noneMatch(line -> line.contains("未读公会公告")), server.lines().toString());

        run("cmd Ann plg me notice");
        // For the leader the notice's lore ends in the delete prompt, so a click deletes it rather
        // than marking it read.
        assertTrue(slotLine("Ann", 20).endsWith(text(NOTICE_CONFIG, "del")));
        server.clearOutput();
        run("click Ann 20");
        expect("[Ann] " + text(NOTICE_CONFIG, "delMsg"));
        assertNull(slotLine("Ann", 20));
        assertEquals(0, count("select count(*) from guild_notice where title = 'Meet'"));
        // Deleting the notice also drops this guild's read rows for it.
        assertEquals(0, count("select count(*) from guild_notice_read r join guild_info g on g.id = r.guild_info_id where g.guild_name = 'N1'"));
    }

    @Test
    void postingChecksFormLengthRoleAndMoneyAndViewPages() throws Exception {
        createGuild("N2", "Cid");
        joinGuild("Dan", "N2", "Cid");
        run("plg give guildMoney N2 10", "cmd Cid plg me notice", "click Cid 46");
        server.clearOutput();
        // Text without '#' is rejected, and the form prompt is shown again.
        run("chat Cid nohash");
        expect("[Cid] " + text(NOTICE_CONFIG, "send.content"));
        // "toolong" has 7 characters, over the limit of 5, while "Title" has exactly 5 and passes
        // the check.
        run("cmd Cid plg me notice", "click Cid 46", "chat Cid Title#toolong");
        expect("[Cid] [✘] 长度不能超过5个字");
        // Dan, a plain member, gets through the form but is refused at the posting step.
        run("cmd Dan plg me notice", "click Dan 46", "chat Dan Title#hi");
        expect("[Dan] " + lang("noPermission"));
        assertEquals(0, count("select count(*) from guild_notice n join guild_info g on g.id = n.guild_info_id where g.guild_name = 'N2'"));
        // None of the three failed attempts charged the guild.
        assertEquals(10, guild("money", "N2"));

        // 10 minus 1 leaves 9, below the price of 10, so the button turns to noButton and clicking
        // it only repeats that text.
        run("plg take guildMoney N2 1", "cmd Cid plg me notice");
        assertTrue(slotLine("Cid", 46).endsWith(text(NOTICE_CONFIG, "send.noButton")));
        server.clearOutput();
        run("click Cid 46");
        expect("[Cid] " + text(NOTICE_CONFIG, "send.noButton"));

        // eleven notices fill page 1 (ten slots) and one more on page 2
        for (int i = 1; i <= 11; i++) {
            // These rows go straight into the table with create_time values from 1000 to 11000 ms,
            // so T11 is the newest. The view lists notices newest first, ten per page, which
            // leaves T1 alone on page 2.
            exec("insert into guild_notice (guild_info_id, title, content, send_player_name, send_player_uuid, create_time) "
                    + "select id, ?, 'x', 'Cid', 'u', ? from guild_info where guild_name = 'N2'", "T" + i, i * 1000L);
        }
        run("cmd Dan plg me notice");
        assertTrue(slotLine("Dan", 20).contains(" T11 |"), server.lines().toString());
        assertTrue(slotLine("Dan", 50).contains("当前第 1/2 页"));
        // Slot 50 carries the page indicator and turns to the next page.
        run("click Dan 50");
        assertTrue(slotLine("Dan", 20).contains(" T1 |"), server.lines().toString());
        assertNull(slotLine("Dan", 21));
    }
}
