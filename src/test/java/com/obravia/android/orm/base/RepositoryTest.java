package com.obravia.android.orm.base;

import com.obravia.android.orm.annotation.Column;
import com.obravia.android.orm.annotation.Entity;
import com.obravia.android.orm.annotation.PrimaryKey;
import com.obravia.android.orm.query.filter.EqualsFilter;
import com.obravia.android.orm.util.Order;
import com.obravia.android.orm.util.OrderBy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {

    @Entity(name = "note")
    public static class OldNote implements BaseEntity {
        @PrimaryKey(generate = true) @Column public Integer id;
        @Column public String title;
        public String getId() { return String.valueOf(id); }
    }

    @Entity(name = "note")
    public static class Note extends OldNote {
        @Column public int rank;
        public Note() { }
        Note(String title, int rank) { this.title = title; this.rank = rank; }
    }

    private BaseDatabaseManager db;

    @SuppressWarnings("unchecked")
    static <E extends BaseEntity> BaseRepository<E> repo(BaseDatabaseManager db, Class<E> type) {
        return (BaseRepository<E>) db.getRepository(type);
    }

    @Before
    public void open() {
        db = DatabaseCollectionManager.getInstance().buildDatabaseManager(RuntimeEnvironment.getApplication(), "notes");
    }

    @Test
    public void createsTheTableAndAddsColumnsDefinedLater() {
        OldNote old = new OldNote();
        old.title = "old";
        repo(db, OldNote.class).add(old);
        // the app starts again with a column added to the entity
        db = DatabaseCollectionManager.getInstance().buildDatabaseManager(RuntimeEnvironment.getApplication(), "notes");
        BaseRepository<Note> notes = repo(db, Note.class);
        notes.add(new Note("new", 7));
        List<Note> all = notes.findAll();
        assertEquals("old", all.get(0).title);
        assertEquals(7, all.get(1).rank);
    }

    @Test
    public void crud() {
        BaseRepository<Note> notes = repo(db, Note.class);
        Note b = new Note("b", 2);
        notes.add(b);
        notes.add(new Note("a", 1));
        notes.add(new Note("c", 2));
        assertEquals(Integer.valueOf(1), b.id);
        assertEquals("b", notes.findById("1").title);

        HashMap<String, String> rank2 = new HashMap<>();
        rank2.put("rank", "2");
        assertEquals(2, notes.findBy(rank2).size());
        assertEquals(Long.valueOf(2), notes.countBy(rank2));
        assertEquals(2, notes.countBy(notes.startQuery().setWhereFilter(new EqualsFilter("rank", "2"))));
        assertTrue(notes.exists(rank2));
        List<Note> desc = notes.findAll(new OrderBy("title", Order.DESC));
        assertEquals("c", desc.get(0).title);
        assertEquals("a", desc.get(2).title);

        b.title = "B";
        notes.update(b);
        assertEquals("B", notes.findById("1").title);
        b.rank = 9;
        notes.addOrUpdate(b);
        notes.addOrUpdate(new Note("d", 4));
        assertEquals(9, notes.findById("1").rank);
        assertEquals(4, notes.findAll().size());

        notes.deleteById(1);
        assertFalse(notes.exists("1"));
        assertNull(notes.findById("1"));
        notes.deleteBy(rank2);
        assertEquals(2, notes.findAll().size());
        notes.deleteAll();
        assertEquals(0, notes.findAll().size());
    }
}
