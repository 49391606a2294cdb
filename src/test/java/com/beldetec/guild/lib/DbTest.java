/*
 * Tests the Db query builder against a new SQLite database in a temporary directory for each test.
 * open enables SQL and creates the notice, notice-read and pvp tables, and close shuts the manager
 * again. The add and titles helpers build notices and reduce results to titles. Covered are
 * generated and preset ids, column defaults, batch rollback, skipped false conditions, ordering,
 * paging, counts, set/add/subtract updates and deletes.
 */
package com.beldetec.guild.lib;

import com.beldetec.guild.enter.GuildNotice;
import com.beldetec.guild.enter.GuildNoticeRead;
import com.beldetec.guild.enter.GuildPvp;
import com.beldetec.guild.lib.db.Db;
import com.beldetec.guild.lib.db.enter.Page;
import com.beldetec.guild.lib.util.SqlManagerUtil;
import com.beldetec.guild.service.GuildNoticeReadService;
import com.beldetec.guild.service.GuildNoticeService;
import org.bukkit.configuration.MemoryConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Query rules of Db on SQLite, through GuildNoticeService where it has the call. */
class DbTest {
    /**
     * A fixed base time gives exact, ordered create times to compare against.
     */
    private static final long T0 = 1_700_000_000_000L;
    private final GuildNoticeService notices = GuildNoticeService.getInstance();

    @BeforeEach
    void open(@TempDir Path dir) {
        MemoryConfiguration storage = new MemoryConfiguration();
        storage.set("storage-method", "sqlite");
        // Each test gets its own directory, so the tables start empty.
        SqlManagerUtil.getInstance().enableSql(storage, dir.toFile());
        Db.use(GuildNotice.class).execution().create();
        Db.use(GuildNoticeRead.class).execution().create();
        Db.use(GuildPvp.class).execution().create();
    }

    @AfterEach
    void close() {
        SqlManagerUtil.getInstance().close();
    }

    private int add(int guildId, String title, long time) {
        GuildNotice notice = new GuildNotice();
        notice.setGuildInfoId(guildId);
        notice.setTitle(title);
        notice.setContent("c");
        notice.setSendPlayerName("p");
        notice.setSendPlayerUuid("u");
        notice.setCreateTime(new Date(time));
        return notices.add(notice);
    }

    private static List<String> titles(List<GuildNotice> list) {
        return list.stream().map(GuildNotice::getTitle).toList();
    }

    @Test
    void insertReturnsIdsAndRowsReadBack() {
        int a = add(1, "a", T0);
        int b = add(1, "b", T0 + 1);
        // Generated ids are positive and ascending.
        assertTrue(a > 0 && b > a, a + " " + b);
        GuildNotice read = notices.findById(b);
        assertEquals("b", read.getTitle());
        assertEquals(new Date(T0 + 1), read.getCreateTime());
        // An unknown id and a null id both give null rather than an exception.
        assertNull(notices.findById(999));
        assertNull(notices.findById(null));

        GuildNotice preset = new GuildNotice();
        preset.setId(50);
        preset.setGuildInfoId(1);
        preset.setTitle("p");
        preset.setContent("c");
        preset.setSendPlayerName("p");
        preset.setSendPlayerUuid("u");
        // A preset id is kept instead of being replaced.
        assertEquals(50, notices.add(preset));
        // Without its required columns the row is refused and the returned id is not positive.
        assertTrue(Db.use(GuildNotice.class).execution().insert(new GuildNotice()) <= 0, "NOT NULL columns missing");

        // Unset fields take the column default; booleans read back as Boolean.
        GuildPvp pvp = new GuildPvp();
        pvp.setSeason(1);
        pvp.setGuildInfoId(1);
        pvp.setIsJoin(true);
        // The id returned by insert feeds selectById directly.
        GuildPvp readPvp = Db.use(GuildPvp.class).execution().selectById(Db.use(GuildPvp.class).execution().insert(pvp));
        assertEquals(Boolean.TRUE, readPvp.getIsJoin());
        assertEquals(Boolean.FALSE, readPvp.getIsStart());
        assertNull(readPvp.getStartTime());

        // insertBatch: preset ids are written; one failing row rolls back the whole batch.
        List<GuildNotice> all = notices.findAll();
        // A delete with no condition empties the table.
        Db.use(GuildNotice.class).execution().delete();
        assertTrue(Db.use(GuildNotice.class).execution().insertBatch(all));
        // Order a, b, 50 shows the preset ids were written back unchanged.
        assertEquals(List.of(a, b, 50), notices.findAll().stream().map(GuildNotice::getId).toList());
        // The same row twice clashes on its id. The batch reports false and none of it stays, so
        // the count is still 3.
        assertFalse(Db.use(GuildNotice.class).execution().insertBatch(List.of(notices.findById(a), notices.findById(a))));
        assertEquals(3, notices.findCount());
        assertTrue(Db.use(GuildNotice.class).execution().insertBatch(List.of()));
    }

    @Test
    void filtersOrderPagingAndCounts() {
        int a = add(1, "a", T0);
        add(1, "b", T0 + 2000);
        add(1, "c", T0 + 1000);
        add(2, "x", T0 + 5000);

        // The list is newest first: b at +2000, c at +1000, a at +0. Guild 2's x is left out.
        assertEquals(List.of("b", "c", "a"), titles(notices.list(1, null)));
        assertEquals(List.of("b", "c"), titles(notices.list(1, List.of(a))));

        // Page 1 with size 2 holds b and c, while the total counts all 3 of guild 1.
        Page<GuildNotice> first = notices.page(1, 1, 2, List.of(), null);
        assertEquals(3, first.getTotal());
        assertEquals(List.of("b", "c"), titles(first.getRecords()));
        assertEquals(List.of("a"), titles(notices.page(1, 2, 2, List.of(), null).getRecords()));
        // With "noRead" the ids given are excluded (3 - 1 = 2). With another word the list has no
        // effect.
        assertEquals(2, notices.page(1, 1, 10, List.of(a), "noRead").getTotal());
        assertEquals(3, notices.page(1, 1, 10, List.of(a), "other").getTotal());
        // Across all guilds the two newest are x and b.
        assertEquals(List.of("x", "b"), titles(notices.page(1, 2).getRecords()));

        assertEquals(4, notices.findCount());
        assertEquals(2, notices.findCount(1, List.of(a), "noRead"));
        assertEquals(0, notices.findCount(3, null, null));

        Db<GuildNotice> range = Db.use(GuildNotice.class);
        // The range +1000 to +2000 takes in both c and b.
        range.where().ge(GuildNotice::getCreateTime, new Date(T0 + 1000)).le(GuildNotice::getCreateTime, new Date(T0 + 2000));
        assertEquals(2, range.execution().count(), "ge/le include their bounds");

        Db<GuildNotice> columns = Db.use(GuildNotice.class);
        // If the ids run 1 to 4, only row 1 fails guildInfoId < id, since 1 < 1 is false.
        columns.where().lt(GuildNotice::getGuildInfoId, GuildNotice::getId).eq(false, GuildNotice::getTitle, "none");
        assertEquals(3, columns.execution().count(), "column < column; a false cond is skipped");

        Db<GuildNotice> one = Db.use(GuildNotice.class);
        // In ascending time, a comes first.
        one.where().eq(GuildNotice::getGuildInfoId, 1).orderByAsc(GuildNotice::getCreateTime);
        assertEquals("a", one.execution().selectOne().getTitle());
        Db<GuildNotice> none = Db.use(GuildNotice.class);
        none.where().eq(GuildNotice::getGuildInfoId, 9);
        assertNull(none.execution().selectOne());
        assertTrue(none.execution().list().isEmpty());

        // An empty id list returns an empty result rather than failing.
        assertTrue(GuildNoticeReadService.getInstance().findMapByGuildNoticeIds(List.of()).isEmpty(), "in () matches nothing");
    }

    @Test
    void updatesAndDeletes() {
        int a = add(1, "a", T0);
        int b = add(1, "b", T0);
        add(2, "x", T0);

        Db<GuildNotice> rename = Db.use(GuildNotice.class);
        // The false condition drops the content change, so content stays "c".
        rename.update().set(GuildNotice::getTitle, "r").set(false, GuildNotice::getContent, "skipped");
        rename.where().eq(GuildNotice::getGuildInfoId, 1);
        assertEquals(2, rename.execution().update());
        assertEquals("r", notices.findById(b).getTitle());
        assertEquals("c", notices.findById(b).getContent());

        GuildPvp pvp = new GuildPvp();
        pvp.setSeason(5);
        pvp.setGuildInfoId(5);
        pvp.setIsJoin(false);
        int id = Db.use(GuildPvp.class).execution().insert(pvp);
        Db<GuildPvp> move = Db.use(GuildPvp.class);
        // Season becomes 5 + 10 = 15, and the add of 100 is skipped. Guild id becomes 5 - 3 = 2,
        // and isJoin is set true.
        move.update().add(GuildPvp::getSeason, GuildPvp::getSeason, 10)
                .add(false, GuildPvp::getSeason, GuildPvp::getSeason, 100)
                .subtract(GuildPvp::getGuildInfoId, GuildPvp::getGuildInfoId, 3)
                .set(GuildPvp::getIsJoin, true);
        move.where().eq(GuildPvp::getSeason, 999);
        // Season 999 matches nothing, yet one row changes, so updateById goes by id alone.
        assertEquals(1, move.execution().updateById(id), "updateById ignores where()");
        GuildPvp moved = Db.use(GuildPvp.class).execution().selectById(id);
        assertEquals(List.of(15, 2, true), List.of(moved.getSeason(), moved.getGuildInfoId(), moved.getIsJoin()));

        Db<GuildNotice> nothing = Db.use(GuildNotice.class);
        nothing.update().set(false, GuildNotice::getTitle, "n");
        // With every set skipped, no row is updated.
        assertEquals(0, nothing.execution().update());

        notices.delById(a);
        assertNull(notices.findById(a));
        // After a is gone, deleting guild 1 removes b and leaves only x.
        notices.delByGuildId(1);
        assertEquals(1, notices.findCount());
    }

    @Test
    void createLeavesAnExistingTableAsItIs() {
        add(1, "a", T0);
        // A second create on an existing table keeps its row.
        Db.use(GuildNotice.class).execution().create();
        assertEquals(1, notices.findCount());
    }
}
