/*
 * Drives the ORM end to end on Robolectric's SQLite. Entities declared as nested classes are
 * stored through typed repositories that a per-name database manager builds, and each test checks
 * its results by reading them back. The cases cover a table growing when its entity gains a
 * column, CRUD and counting, batch and stream jobs with rollback on failure, retrying a failed
 * version upgrade, serializers for each column type, and one-to-many, many-to-one and lifecycle
 * hooks. open rebuilds the notes manager before every test, and roundTrip uses database names of
 * its own so its serializer sets do not mix.
 */
package com.obravia.android.orm.base;

import com.obravia.android.date.ISO8601Date;
import com.obravia.android.graphics.Color;
import com.obravia.android.orm.annotation.Column;
import com.obravia.android.orm.annotation.Entity;
import com.obravia.android.orm.annotation.ManyToOne;
import com.obravia.android.orm.annotation.OneToMany;
import com.obravia.android.orm.annotation.PostLoad;
import com.obravia.android.orm.annotation.PrePersist;
import com.obravia.android.orm.annotation.PreUpdate;
import com.obravia.android.orm.annotation.PrimaryKey;
import com.obravia.android.orm.logging.Logger;
import com.obravia.android.orm.query.filter.EqualsFilter;
import com.obravia.android.orm.serializer.core.SerializableFieldType;
import com.obravia.android.orm.serializer.serializers.ColorSerializer;
import com.obravia.android.orm.serializer.serializers.HashMapSerializer;
import com.obravia.android.orm.serializer.serializers.HexColorSerializer;
import com.obravia.android.orm.serializer.serializers.StringArraySerializer;
import com.obravia.android.orm.type.ImageSet;
import com.obravia.android.orm.util.BatchJob;
import com.obravia.android.orm.util.BatchStreamJob;
import com.obravia.android.orm.util.Order;
import com.obravia.android.orm.util.OrderBy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {

    /**
     * OldNote and Note use the same table name, so Note is read as that table with one more
     * column, rank.
     */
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

    /**
     * Covers one column of each kind; Color, HashMap, String[] and ISO8601Date go through the
     * serializers that roundTrip registers, while ImageSet and the plain types need none added.
     */
    @Entity(name = "kinds")
    public static class Kinds implements BaseEntity {
        @PrimaryKey(generate = true) @Column public Integer id;
        @Column public String text;
        @Column public Long big;
        @Column public boolean flag;
        @Column public float ratio;
        @Column public Double precise;
        @Column public ImageSet images;
        @Column public Color color;
        @Column public HashMap<String, Object> map;
        @Column public String[] words;
        @Column public ISO8601Date date;
        public String getId() { return String.valueOf(id); }
    }

    /**
     * The key is a String set by the caller, not generated. The hooks mark each stage: state
     * becomes new on insert and updated on update, and loaded is set after reading; children is
     * lazy by default, while eagerChildren loads with the parent.
     */
    @Entity
    public static class Parent implements BaseEntity {
        @PrimaryKey @Column public String id;
        @Column public String state;
        public boolean loaded;
        @OneToMany(mappedBy = "parentId") public List<Child> children;
        @OneToMany(mappedBy = "parentId", lazy = false) public List<Child> eagerChildren;
        public String getId() { return id; }
        @PrePersist void persisting() { state = "new"; }
        @PreUpdate void updating() { state = "updated"; }
        @PostLoad void load() { loaded = true; }
    }

    @Entity
    public static class Child implements BaseEntity {
        @PrimaryKey(generate = true) @Column public Integer _id; // an underscore name, and below a non-public mapped-by field
        @Column public String parentId;
        @Column String noteId;
        /**
         * Each relation finds its target by the value of the field named in mappedBy; parent
         * arrives wrapped in a LazyEntity, note as the entity itself.
         */
        @ManyToOne(mappedBy = "parentId") public LazyEntity<Parent> parent;
        @ManyToOne(mappedBy = "noteId") public Note note;
        public String getId() { return String.valueOf(_id); }
    }

    private BaseDatabaseManager db;

    /**
     * The repository is cast unchecked, so a mismatched class surfaces only when the repository is
     * used.
     */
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
        // Using Note now must add rank to the existing table; the old row keeps its title, and
        // rows come back with the old one first.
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
        // The generated key is written back into the entity; the first note added gets id 1, which
        // is why findById("1") finds b.
        assertEquals(Integer.valueOf(1), b.id);
        assertEquals("b", notes.findById("1").title);

        HashMap<String, String> rank2 = new HashMap<>();
        rank2.put("rank", "2");
        // rank 2 matches b and c, so the map lookup and both count forms give 2; countBy with a
        // map returns a Long.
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
        // addOrUpdate updates b because its id is already stored, and inserts d, which has no id,
        // giving 4 rows.
        notes.addOrUpdate(b);
        notes.addOrUpdate(new Note("d", 4));
        assertEquals(9, notes.findById("1").rank);
        assertEquals(4, notes.findAll().size());

        // deleteById takes a number, while findById and exists take strings. a (1), c (2) and d
        // (4) remain; deleteBy rank 2 then removes c, leaving 2.
        notes.deleteById(1);
        assertFalse(notes.exists("1"));
        assertNull(notes.findById("1"));
        notes.deleteBy(rank2);
        assertEquals(2, notes.findAll().size());
        notes.deleteAll();
        assertEquals(0, notes.findAll().size());
    }

    @Test
    public void batchJobs() {
        BaseRepository<Note> notes = repo(db, Note.class);
        // flush writes the batch, and the two notes get ids 1 and 2.
        BatchJob<Note> insert = notes.createBatchJob(BatchJob.INSERT, false);
        insert.add(Arrays.asList(new Note("a", 1), new Note("b", 2)));
        insert.flush();
        Note a = notes.findById("1");
        a.rank = 5;
        // The upsert job updates a, which has id 1, and inserts the new note c as id 3.
        BatchJob<Note> upsert = notes.createBatchJob(BatchJob.UPDATE_OR_INSERT, 10, false);
        upsert.add(a);
        upsert.add(new Note("c", 3));
        upsert.flush();
        assertEquals(5, notes.findById("1").rank);
        assertEquals("c", notes.findById("3").title);
        a.rank = 6;
        BatchJob<Note> update = notes.createBatchJob(BatchJob.UPDATE, false);
        update.add(a);
        update.flush();
        assertEquals(6, notes.findById("1").rank);

        // After closeStream, d and e are stored, giving 5 notes in all.
        BatchStreamJob<Note> stream = notes.createBatchStreamJob(BatchStreamJob.INSERT);
        stream.add(new Note("d", 4));
        stream.add(new Note("e", 5));
        stream.closeStream();
        assertEquals(5, notes.findAll().size());
    }

    @Test
    public void failedBatchesRollBackEndTheirTransactionAndThrow() {
        BaseRepository<Note> notes = repo(db, Note.class);
        Note twice = new Note("t", 1);
        twice.id = 7;
        // Each job type runs on an empty table. Afterwards no transaction may stay open, and not
        // even the valid note a may remain, so a failure rolls back the whole batch.
        for (int type : new int[] { BatchJob.INSERT, BatchJob.UPDATE, BatchJob.UPDATE_OR_INSERT }) {
            // the same new note twice breaks the primary key; a note without id can't be updated
            BatchJob<Note> job = notes.createBatchJob(type, false);
            job.add(Arrays.asList(new Note("a", 1), twice, twice));
            try {
                job.flush();
                fail("type " + type);
            } catch (RuntimeException expected) {
            }
            assertFalse(db.getDatabase().inTransaction());
            assertEquals(0, notes.findAll().size());
        }
    }

    @Test
    public void aFailedUpgradeNoticeIsTriedAgainOnTheNextOpen() {
        // Lowering the stored version by one makes reload see an older database. The logger throws
        // on every message, so that pass fails, and the version staying at version - 1 shows it
        // was not recorded; the next reload, with no logger, completes and restores it.
        int version = db.getDatabase().getVersion();
        db.getDatabase().setVersion(version - 1);
        db.setLogger(new Logger() {
            public void onLogMessage(String message) { throw new IllegalStateException(message); }
            public void onLogThrowable(Throwable throwable) { }
        });
        db.reload(RuntimeEnvironment.getApplication());
        assertEquals(version - 1, db.getDatabase().getVersion());
        db.setLogger(null);
        db.reload(RuntimeEnvironment.getApplication());
        assertEquals(version, db.getDatabase().getVersion());
    }

    @Test
    public void imageSetSkipsNamedKeysAndAnswersNullWhenEmpty() {
        // An empty set answers null. The thumb key is not numeric and is skipped; 50 gets the 100
        // entry rather than 400, and 500, above every key, gets 400.
        ImageSet images = new ImageSet();
        assertNull(images.getUrl(50));
        images.put("thumb", "t.png");
        images.put("100", "small.png");
        images.put("400", "big.png");
        assertEquals("small.png", images.getUrl(50));
        assertEquals("big.png", images.getUrl(500));
    }

    /**
     * Each call opens its own database by name, registers the given serializers on it, stores a
     * Kinds with every field set, and returns what findById reads back.
     */
    private static Kinds roundTrip(String name, SerializableFieldType<?, ?>... added) {
        BaseDatabaseManager db = DatabaseCollectionManager.getInstance().buildDatabaseManager(RuntimeEnvironment.getApplication(), name);
        for (SerializableFieldType<?, ?> serializer : added) {
            db.addSerializableFieldType(serializer);
        }
        Kinds k = new Kinds();
        k.text = "text";
        // 1234567890123 is beyond the int range, so the Long column must keep more than 32 bits.
        k.big = 1234567890123L;
        k.flag = true;
        k.ratio = 1.5f;
        k.precise = 2.25;
        k.images = new ImageSet();
        k.images.put("100", "small.png");
        k.color = new Color(0xff112233);
        k.map = new HashMap<>();
        k.map.put("n", "v");
        k.words = new String[] { "x", "y" };
        // 86400000 ms is one day after the epoch; the date must come back with the same
        // millisecond value.
        k.date = new ISO8601Date(86400000L);
        BaseRepository<Kinds> repo = repo(db, Kinds.class);
        repo.add(k);
        return repo.findById(k.getId());
    }

    @Test
    public void serializersRoundTripTheirTypes() {
        Kinds k = roundTrip("kinds", new ColorSerializer(), new HashMapSerializer(), new StringArraySerializer(),
                new ISO8601Date.ISO8601DateSerializer());
        assertEquals(Integer.valueOf(1), k.id);
        assertEquals("text", k.text);
        assertEquals(Long.valueOf(1234567890123L), k.big);
        assertTrue(k.flag);
        assertEquals(1.5f, k.ratio, 0f);
        assertEquals(2.25, k.precise, 0);
        assertEquals("small.png", k.images.getUrl(50));
        assertEquals(0xff112233, k.color.getColor());
        assertEquals("v", k.map.get("n"));
        assertArrayEquals(new String[] { "x", "y" }, k.words);
        assertEquals(86400000L, k.date.getValue());

        // Storing the same Kinds with HexColorSerializer in place of ColorSerializer must give
        // back the same ARGB value.
        assertEquals(0xff112233, roundTrip("hexkinds", new HexColorSerializer(), new HashMapSerializer(),
                new StringArraySerializer(), new ISO8601Date.ISO8601DateSerializer()).color.getColor());
    }

    @Test
    public void relationsAndLifecycle() {
        BaseRepository<Parent> parents = repo(db, Parent.class);
        BaseRepository<Child> children = repo(db, Child.class);
        Note note = new Note("n", 1);
        repo(db, Note.class).add(note);
        Parent p = new Parent();
        p.id = "p1";
        // add runs the PrePersist hook, so the stored state is new.
        parents.add(p);
        for (int i = 0; i < 3; i++) {
            Child c = new Child();
            c.parentId = "p1";
            c.noteId = note.getId();
            children.add(c);
        }

        // Reading runs PostLoad, fills eagerChildren at once, and gives children as a LazyList.
        Parent loaded = parents.findById("p1");
        assertTrue(loaded.loaded);
        assertEquals("new", loaded.state);
        assertEquals(3, loaded.eagerChildren.size());
        // The lazy list is checked through size, isEmpty, get, iteration, forEach, copying, equals
        // in both directions and indexOf; each must see the same three children in the same order.
        assertTrue(loaded.children instanceof LazyList);
        assertEquals(3, loaded.children.size());
        assertFalse(loaded.children.isEmpty());
        loaded.children.get(0);
        int seen = 0;
        for (Child c : loaded.children) {
            assertEquals("p1", c.parentId);
            seen++;
        }
        assertEquals(3, seen);
        List<Child> all = Arrays.asList(loaded.children.get(0), loaded.children.get(1), loaded.children.get(2));
        List<Child> each = new ArrayList<>();
        loaded.children.forEach(each::add);
        assertEquals(all, each);
        assertEquals(all, new ArrayList<>(loaded.children));
        assertEquals(loaded.children, all);
        assertEquals(1, loaded.children.indexOf(all.get(1)));
        // Adding to the lazy list stores the child, so the table now holds 4 children.
        loaded.children.add(new Child());
        assertEquals(4, children.findAll().size());

        // The first child added has id 1; its parent and its note are both found by the key values
        // stored on this row.
        Child child = children.findById("1");
        assertEquals("new", child.parent.get().state);
        assertEquals("n", child.note.title);
        // update runs PreUpdate, so the stored state becomes updated.
        parents.update(loaded);
        assertEquals("updated", parents.findById("p1").state);
    }
}
