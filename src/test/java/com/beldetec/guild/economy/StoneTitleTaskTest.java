/*
 * Checks guild features that reach other plugins or timers: the sacred stone level-up paid from
 * guild money and the prosperity it adds per cycle; the guild title in PlayerTitle, which follows
 * membership and level; and weekly tasks advanced through PlayerTask progress. PlayerTitleApi's
 * state is read by reflection through titleField, which holders and buffs build on. done reads
 * task completion straight from the guild_task table.
 */
package com.beldetec.guild.economy;

import static com.beldetec.guild.util.ConfigUtil.SACRED_STONE_CONFIG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.beldetec.playertitle.api.PlayerTitleApi;
import com.beldetec.playertitle.api.param.TitleBuffParam;
import com.beldetec.playertitle.api.param.TitleListParam;
import org.junit.jupiter.api.Test;

/** Sacred stone, guild titles through PlayerTitle and weekly tasks through PlayerTask. */
class StoneTitleTaskTest extends EconomyTestBase {

    @Test
    void sacredStoneUpgradeAndTimerProsperity() throws Exception {
        createGuild("S1", "Sam");
        joinGuild("Sue", "S1", "Sam");
        run("cmd Sam plg me sacredstone");
        assertTrue(inv("Sam").get(1).startsWith("  13 BEACON x1 一级圣石 | ▪ 当前等级: 1"), server.lines().toString());
        server.clearOutput();
        // Sam has no guild money yet, so the upgrade is refused. Sue is a plain member, so she
        // lacks the permission.
        run("click Sam 13", "cmd Sue plg me sacredstone", "click Sue 13");
        expect("[Sam] " + text(SACRED_STONE_CONFIG, "noButton"));
        expect("[Sue] " + lang("noPermission"));
        // With 600 given, the upgrade to level 2 leaves 100, so it cost 500.
        run("plg give guildMoney S1 600", "click Sam 13");
        expect("[Sam] " + text(SACRED_STONE_CONFIG, "succeedMsg"));
        assertEquals(2, guild("sacred_stone_level", "S1"));
        assertEquals(100, guild("money", "S1"));
        assertTrue(inv("Sam").get(1).startsWith("  13 BEACON x1 二级圣石 | ▪ 当前等级: 2"), server.lines().toString());

        // each cycle adds the level's value (2) for each online member
        long before = guild("prosperity_degree", "S1");
        // until polls until the column moves off its earlier reading; the expected gain is 2
        // online members times level 2, which is 4.
        task("guildSacredStone");
        until(() -> guild("prosperity_degree", "S1") != before);
        assertEquals(before + 4, guild("prosperity_degree", "S1"));
    }

    @Test
    void titleFollowsMembersAndLevel() throws Exception {
        createGuild("T1", "Tom");
        long titleId = guild("title_id", "T1");
        // Creating the guild hands its title to the founder, and joining and leaving add and
        // remove holders.
        assertEquals(Set.of("Tom"), holders(titleId));
        joinGuild("Ann", "T1", "Tom");
        assertEquals(Set.of("Tom", "Ann"), holders(titleId));
        run("cmd Ann plg leave");
        assertEquals(Set.of("Tom"), holders(titleId));

        server.clearOutput();
        // A new guild lacks the prosperity to level up. After 100 money and 10 activity are given,
        // the second try reaches level 2.
        run("cmd Tom plg up");
        expect("[Tom] " + lang("upProsperityDegree"));
        run("plg give guildMoney T1 100", "plg give guildActive T1 10", "cmd Tom plg up");
        assertEquals(2, guild("level", "T1"));
        // The title's buffs follow the new level.
        assertEquals(List.of("SPEED:1", "JUMP:1"), buffs(titleId));
        run("cmd Tom plg me title");
        List<String> view = inv("Tom");
        // The title view shows the current buffs in slot 11 and the next level's in slot 15, where
        // SPEED rises to 2.
        assertTrue(view.contains("  11 NAME_TAG x1 [当前称号] [T1] | SPEED:1 | JUMP:1")
                && view.contains("  15 NAME_TAG x1 [下一级称号] [T1] | SPEED:2 | JUMP:1"), view.toString());
    }

    @Test
    void weeklyTasksAreCreatedShownAndAdvanced() throws Exception {
        createGuild("K1", "Kim");
        // A new guild starts with 2 weekly tasks.
        assertEquals(2, count("select count(*) from guild_task t join guild_info g on g.id = t.guild_info_id where g.guild_name = 'K1'"));
        // Stone stands at 4 of 10. Zombies are complete at 5/5, but the monster task also needs 5
        // skeletons, so neither task is done yet.
        run("taskprogress Kim BREAK STONE 4", "taskprogress Kim KILL ZOMBIE 5", "cmd Kim plg me task");
        List<String> view = inv("Kim");
        assertTrue(view.stream().anyMatch(l -> l.endsWith("Stone breaker | 任务进度: | BREAK STONE: 4/10"))
                && view.stream().anyMatch(l -> l.endsWith("Monster hunter | 任务进度: | KILL ZOMBIE: 5/5 | KILL SKELETON: 0/5")), view.toString());
        assertEquals(List.of(0, 0), done("K1"));
        // Another 6 stone makes 10/10, which flips only the first task's demand_success.
        run("taskprogress Kim BREAK STONE 6");
        assertEquals(List.of(1, 0), done("K1"));
    }

    /** demand_success of the guild's tasks by task id. */
    static List<Object> done(String guildName) throws Exception {
        // Ordering by task_id gives a fixed order, so callers can compare with List.of.
        return column("select demand_success from guild_task t join guild_info g on g.id = t.guild_info_id where g.guild_name = ? order by task_id", guildName);
    }

    @SuppressWarnings("unchecked")
    static <T> T titleField(String name) throws Exception {
        Field field = PlayerTitleApi.class.getDeclaredField(name);
        // setAccessible lets the read go through even if the field is not public.
        field.setAccessible(true);
        return (T) field.get(PlayerTitleApi.getInstance());
    }

    static Set<String> holders(long titleId) throws Exception {
        Map<Long, Set<String>> holders = titleField("holders");
        // This returns null when no holder set is stored for the id.
        return holders.get(titleId);
    }

    static List<String> buffs(long titleId) throws Exception {
        Map<Long, TitleListParam> titles = titleField("titles");
        // An unknown titleId gives a null from get and so a NullPointerException here.
        return titles.get(titleId).getTitleBuffs().stream().map(TitleBuffParam::getBuffContent).collect(Collectors.toList());
    }
}
