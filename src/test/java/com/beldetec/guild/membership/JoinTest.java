/*
 * Checks how a player gets into a guild: by an application answered by command or in the apply
 * view, by one click on an open guild, and by a paid invitation. After each way in, the tests
 * check the new member's role, the member count and the chat channel. Every step runs as a command
 * or click on the simulated server. Application ids are read back from the database, so the
 * commands that answer an application target the newest row.
 */
package com.beldetec.guild.membership;

import static com.beldetec.guild.util.ConfigUtil.CONFIG;
import static com.beldetec.guild.util.ConfigUtil.CREATE_CONFIG;
import static com.beldetec.guild.util.ConfigUtil.INVITATION_CONFIG;
import static com.beldetec.guild.util.ConfigUtil.SETTING_CONFIG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldetec.guild.service.GuildInfoService;
import org.junit.jupiter.api.Test;

/** Jobs 3, 4, 5 and 10: applying or joining, reviewing applications, invitations, and the joiner's chat channel. */
class JoinTest extends MembershipTestBase {

    /**
     * Takes the highest id among the player's applications, so right after an application it is
     * the one just made.
     */
    static long applyId(String playerName) throws Exception {
        return count("select max(id) from guild_apply where player_name = ?", playerName);
    }

    @Test
    void applicationsAreAcceptedOrDeniedByCommandAndInTheApplyView() throws Exception {
        createGuild("Alpha", "Steve");
        createGuild("Beta", "Bob");
        join("Amy", "Ben", "Cat");
        // An unknown guild name and an applicant who already belongs to a guild are both refused.
        say("cmd Amy plg join Nope", "cmd Steve plg join Beta");
        expect("[Amy] " + lang("noGuildMsg"));
        expect("[Steve] " + lang("existGuild"));

        say("cmd Amy plg join Alpha");
        long alphaApply = applyId("Amy");
        expect("[Amy] " + lang("joinApplyMsg").replace("${guild_name}", "Alpha"));
        expect("[Steve] " + lang("joinApplyNoticeMsg").replace("${player}", "Amy"));
        // The leader's notice carries clickable accept and deny commands that embed the
        // application id.
        expect("[/plg accept " + alphaApply + "]" + lang("refuse") + " [/plg deny " + alphaApply + "]");
        // A second application to the same guild while the first is pending is refused.
        say("cmd Amy plg join Alpha");
        expect("[Amy] " + lang("haveApplied"));

        // applying elsewhere cancels the pending application, which no officer of another guild can answer
        run("cmd Amy plg join Beta");
        say("cmd Steve plg deny " + applyId("Amy"), "cmd Steve plg accept " + applyId("Amy"));
        expect("[Steve] " + lang("noApply"));
        // The old Alpha id now answers with the cancel message instead of accepting.
        say("cmd Steve plg accept " + alphaApply);
        expect("[Steve] " + lang("joinApplyCancelMsg").replace("${player}", "Amy"));
        say("cmd Bob plg accept " + applyId("Amy"));
        expect("[Bob] " + lang("acceptSucceedMsg").replace("${player}", "Amy"));
        expect("[Amy] " + lang("joinApplyAcceptMsg").replace("${player}", "Bob").replace("${guild_name}", "Beta"));
        // An accepted applicant gets role 4, raises Beta's count to 2 and joins Beta's channel.
        assertEquals(4, role("Amy"));
        assertEquals(2, count("select member_count from guild_info where guild_name = 'Beta'"));
        assertTrue(inChannel("Amy", guildId("Beta")));

        // Five failures, in order: an application that is already settled, a member without the
        // right, a player without a guild, an unknown id, and an id that is not a number.
        say("cmd Bob plg accept " + applyId("Amy"), "cmd Amy plg accept 1", "cmd Cat plg accept 1", "cmd Bob plg accept 999",
                "cmd Bob plg accept x");
        expect("[Bob] " + lang("refuseFailureMsg").replace("${applyPlayerName}", "Bob"));
        expect("[Amy] " + lang("noPermission"));
        expect("[Cat] " + lang("noGuildMsg"));
        expect("[Bob] " + lang("noApply"));
        expect("[Bob] " + lang("amountFailureMsg"));

        run("cmd Ben plg join Alpha");
        say("cmd Steve plg deny " + applyId("Ben"));
        expect("[Steve] " + lang("refuseSucceedMsg").replace("${player}", "Ben"));
        expect("[Ben] " + lang("joinApplyRefuseMsg").replace("${player}", "Steve").replace("${guild_name}", "Alpha"));

        // the apply view: right click denies, left click accepts
        run("cmd Ben plg join Alpha", "cmd Cat plg join Alpha", "cmd Steve plg me", "click Steve 49", "click Steve 22");
        say("click Steve " + slot("Steve", "Ben") + " RIGHT");
        expect("[Ben] " + lang("joinApplyRefuseMsg").replace("${player}", "Steve").replace("${guild_name}", "Alpha"));
        // A denied application disappears from the apply view.
        assertNull(slotLine("Steve", "Ben"));
        say("click Steve " + slot("Steve", "Cat") + " LEFT");
        expect("[Cat] " + lang("joinApplyAcceptMsg").replace("${player}", "Steve").replace("${guild_name}", "Alpha"));
        assertEquals(4, role("Cat"));

        // a full guild takes no application and accepts none
        run("cmd Ben plg join Alpha");
        // Raising the count to the cap fills the guild without adding players; then neither
        // accepting nor applying is possible.
        exec("update guild_info set member_count = member_max_count where guild_name = 'Alpha'");
        say("cmd Steve plg accept " + applyId("Ben"));
        expect("[Steve] " + lang("numberFailureMsg"));
        join("Dan");
        say("cmd Dan plg join Alpha");
        expect("[Dan] " + lang("numberFailureMsg"));
    }

    @Test
    void openGuildTakesAClickAtOnceAndLeavingCoolsDown() throws Exception {
        createGuild("Open", "Olga");
        int open = guildId("Open");
        // Puts the guild in the mode in which a single click on its list entry makes the player a
        // member.
        GuildInfoService.getInstance().editJoinMode(open, false, 0);
        join("Pia");
        run("cmd Pia plg open");
        say("click Pia " + slot("Pia", "▪ 会长: Olga"));
        // With no officer involved, the accept message names the configured auto-join text in
        // place of a player.
        expect("[Pia] " + lang("joinApplyAcceptMsg").replace("${player}", text(SETTING_CONFIG, "joinMode.auto"))
                .replace("${guild_name}", "Open"));
        assertEquals(4, role("Pia"));
        // A direct join writes no application row.
        assertEquals(0, count("select count(*) from guild_apply where player_name = 'Pia'"));
        assertTrue(inChannel("Pia", open));

        run("cmd Pia plg leave");
        // With a cooldown of 5 after leaving, the join is refused with that number in the message;
        // at 0 the same command works.
        CONFIG.set("joinCooling", 5);
        say("cmd Pia plg join Open");
        expect("[Pia] " + lang("joinCoolingMsg").replace("${time}", "5"));
        CONFIG.set("joinCooling", 0);
        run("cmd Pia plg join Open");
        assertEquals(4, role("Pia"));
    }

    @Test
    void invitationChargesTheGuildAndIsAnswered() throws Exception {
        createGuild("Inv", "Ivy");
        createGuild("Other", "Kim");
        join("Jay");
        int inv = guildId("Inv");
        // Slot 21 of management lists the players who can be invited; Kim already leads a guild
        // and is not listed.
        run("cmd Ivy plg me", "click Ivy 49", "click Ivy 21");
        assertNull(slotLine("Ivy", "Kim"));
        int jay = slot("Ivy", "Jay");
        // The guild has no money yet, so the invitation is refused.
        say("click Ivy " + jay);
        expect("[Ivy] " + text(INVITATION_CONFIG, "member.noButton"));

        exec("update guild_info set money = 100 where id = ?", inv);
        String accept = "[/plg acceptInvitation " + inv + " Ivy]";
        say("click Ivy " + jay);
        expect("[Jay] " + text(INVITATION_CONFIG, "member.invitationMsg").replace("${player}", "Ivy").replace("${guildName}", "Inv"));
        expect(accept + text(INVITATION_CONFIG, "member.refuse") + " [/plg denyInvitation " + inv + " Ivy]");
        // The guild's money falls from 100 to 90, so the invitation cost 10.
        assertEquals(90, count("select money from guild_info where id = ?", inv));
        say("cmd Jay plg denyInvitation " + inv + " Ivy");
        expect("[Jay] " + text(INVITATION_CONFIG, "member.denyMsg"));
        expect("[Ivy] " + text(INVITATION_CONFIG, "member.denyJoinMsg").replace("${player}", "Jay"));
        // After a refusal the invitation is gone, so accepting it fails.
        say("cmd Jay plg acceptInvitation " + inv + " Ivy");
        expect("[Jay] " + text(INVITATION_CONFIG, "member.noInvitation"));

        // A new paid invitation is sent before it can be accepted.
        run("cmd Ivy plg me", "click Ivy 49", "click Ivy 21", "click Ivy " + jay);
        say("cmd Jay plg acceptInvitation " + inv + " Ivy");
        expect("[Jay] " + text(INVITATION_CONFIG, "member.acceptMsg"));
        expect("[Ivy] " + text(INVITATION_CONFIG, "member.acceptJoinMsg").replace("${player}", "Jay"));
        assertEquals(4, role("Jay"));
        assertEquals(2, count("select member_count from guild_info where id = ?", inv));
        assertTrue(inChannel("Jay", inv));
        // Accepting again fails because Jay is already in a guild.
        say("cmd Jay plg acceptInvitation " + inv + " Ivy");
        expect("[Jay] " + text(CREATE_CONFIG, "haveGuild"));
    }
}
