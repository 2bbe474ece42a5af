/*
 * Tests the query layer on a four-row Item table filled before each test: apple 3 fruit, pear 5
 * fruit, leek 1 veg, and kale 8 with no kind. Filters, the fluent select, update and delete
 * builders, raw SQL, callbacks delivered through the main looper, and cursor closing are checked
 * through counts or through the comma-joined output of names.
 */
package com.obravia.android.orm.query;

import android.database.Cursor;
import android.os.Looper;

import com.obravia.android.orm.annotation.Column;
import com.obravia.android.orm.annotation.Entity;
import com.obravia.android.orm.annotation.PrimaryKey;
import com.obravia.android.orm.base.BaseEntity;
import com.obravia.android.orm.base.BaseRepository;
import com.obravia.android.orm.base.DatabaseCollectionManager;
import com.obravia.android.orm.query.filter.AndFilter;
import com.obravia.android.orm.query.filter.ContainsFilter;
import com.obravia.android.orm.query.filter.EqualsFilter;
import com.obravia.android.orm.query.filter.HigherThanFilter;
import com.obravia.android.orm.query.filter.InFilter;
import com.obravia.android.orm.query.filter.IsNotFilter;
import com.obravia.android.orm.query.filter.IsNotNullFilter;
import com.obravia.android.orm.query.filter.LowerThanFilter;
import com.obravia.android.orm.query.filter.NotContainsFilter;
import com.obravia.android.orm.query.filter.NotEqualsFilter;
import com.obravia.android.orm.query.filter.OrFilter;
import com.obravia.android.orm.query.result.Callback;
import com.obravia.android.orm.query.result.QueryResult;
import com.obravia.android.orm.query.result.RunCallback;
import com.obravia.android.orm.util.Order;
import com.obravia.android.orm.util.OrderBy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QueryTest {

    @Entity
    public static class Item implements BaseEntity {
        @PrimaryKey(generate = true) @Column public Integer id;
        @Column public String name;
        @Column public int qty;
        @Column public String kind;
        public String getId() { return String.valueOf(id); }
    }

    private BaseRepository<Item> items;

    @Before
    @SuppressWarnings("unchecked")
    public void fill() {
        items = (BaseRepository<Item>) DatabaseCollectionManager.getInstance()
                .buildDatabaseManager(RuntimeEnvironment.getApplication(), "items").getRepository(Item.class);
        // kale's null kind gives the null filters a row to tell apart.
        String[][] rows = { { "apple", "3", "fruit" }, { "pear", "5", "fruit" }, { "leek", "1", "veg" }, { "kale", "8", null } };
        for (String[] row : rows) {
            Item item = new Item();
            item.name = row[0];
            item.qty = Integer.parseInt(row[1]);
            item.kind = row[2];
            items.add(item);
        }
    }

    /**
     * Joins names with commas in list order, so the assertions also check ordering.
     */
    private static String names(List<Item> list) {
        StringBuilder sb = new StringBuilder();
        for (Item item : list) {
            sb.append(sb.length() > 0 ? "," : "").append(item.name);
        }
        return sb.toString();
    }

    @Test
    public void filtersCombineWithAndOr() {
        OrderBy byName = new OrderBy("name", Order.ASC);
        // kind fruit with 2 < qty < 6 keeps apple (3) and pear (5).
        assertEquals("apple,pear", names(items.findByFilter(new AndFilter(new EqualsFilter("kind", "fruit"),
                new HigherThanFilter("qty", "2"), new LowerThanFilter("qty", "6")), byName)));
        // Any branch may match: apple contains pl, leek and kale are listed, and qty is not 5 for
        // apple, leek and kale. Only pear, with qty 5, matches none, and the limit of 3 equals the
        // match count.
        assertEquals("apple,kale,leek", names(items.findByFilter(new OrFilter(new ContainsFilter("name", "pl"),
                new InFilter("name", "leek", "kale"), new IsNotFilter("qty", "5")), byName, 3)));
        // A non-null kind other than fruit leaves only leek, which also has no a in its name.
        assertEquals("leek", names(items.findByFilter(new AndFilter(new IsNotNullFilter("kind"),
                new NotEqualsFilter("kind", "fruit"), new NotContainsFilter("name", "a")))));
        // deleteByFilter returns the number of rows removed, here apple and pear.
        assertEquals(2, items.deleteByFilter(new EqualsFilter("kind", "fruit")));
        assertEquals("kale,leek", names(items.findAll(byName)));
    }

    @Test
    public void fluentQueries() {
        // qty above 4 keeps pear (5) and kale (8), and descending qty puts kale first.
        assertEquals("kale,pear", names(items.select().where(new HigherThanFilter("qty", "4"))
                .orderBy(new OrderBy("qty", Order.DESC)).limit(2).all()));
        // Grouping the rows that have a kind gives one row per group, fruit and veg.
        assertEquals(2, items.select().groupBy(new GroupBy(new String[] { "kind" })).where(new IsNotNullFilter("kind")).all().size());
        BuilderQuery<Item> fruit = items.select().where(new EqualsFilter("kind", "fruit"));
        assertEquals(2, fruit.count());
        assertEquals("apple,pear", names(fruit.all()));

        // Both set calls apply to each fruit row, which the combined check on qty and kind then
        // finds.
        items.update().set("qty", "0").set("kind", "gone").where(new EqualsFilter("kind", "fruit")).run();
        assertEquals("apple,pear", names(items.select().where(new AndFilter(new EqualsFilter("qty", "0"),
                new EqualsFilter("kind", "gone"))).orderBy(new OrderBy("name", Order.ASC)).all()));

        items.delete().where(new EqualsFilter("kind", "gone")).run();
        // After the gone rows are deleted, only leek (1) and kale (8) remain, and qty < 5 leaves
        // leek. The second query selects only name and qty, so the entity must still map when
        // columns are missing.
        assertEquals("leek", items.query("SELECT * FROM Item WHERE qty < ?", "5").first().name);
        assertEquals("leek", items.query("SELECT name, qty FROM Item WHERE qty < ?", "5").first().name);
        assertEquals(2, items.query("SELECT * FROM Item").all().size());
    }

    @Test
    public void asyncQueriesAnswerOnTheMainThread() throws InterruptedException {
        AtomicReference<List<Item>> all = new AtomicReference<>();
        AtomicReference<Long> count = new AtomicReference<>();
        items.select().where(new EqualsFilter("kind", "veg")).all(new Callback<List<Item>>() {
            public void onResult(List<Item> result) { all.set(result); }
        });
        items.select().count(new Callback<Long>() {
            public void onResult(Long result) { count.set(result); }
        });
        // Both callbacks arrive through the main looper, so it is idled for up to 100 rounds of 20
        // ms, about two seconds, until both results are set.
        for (int i = 0; i < 100 && (all.get() == null || count.get() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("leek", names(all.get()));
        // The count has no filter, so it counts all 4 rows.
        assertEquals(Long.valueOf(4), count.get());
    }

    @Test
    public void queriesCloseTheirCursors() throws Exception {
        // Vector's methods are synchronized, so a cursor added on a background thread is seen by
        // the reads here.
        List<Cursor> opened = new Vector<>();
        BaseRepository<Item> tracked = new BaseRepository<Item>(DatabaseCollectionManager.getInstance()
                .buildDatabaseManager(RuntimeEnvironment.getApplication(), "items"), Item.class) {
            @Override
            public Cursor cursorSelect(String query, String[] args) {
                opened.add(super.cursorSelect(query, args));
                return opened.get(opened.size() - 1);
            }
        };
        tracked.setEntityClass(Item.class);
        AtomicBoolean done = new AtomicBoolean();
        tracked.select().enqueue(new RunCallback() {
            public void onDone() { done.set(true); }
            public void onFailed() { }
        });
        // The raw UPDATE also goes through cursorSelect, so together with the enqueued select
        // exactly 2 cursors are expected, and both must be closed once the work is done.
        tracked.query("UPDATE Item SET qty = 0").run();
        for (int i = 0; i < 100 && !done.get(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.get());
        assertEquals(2, opened.size());
        assertTrue(opened.get(0).isClosed() && opened.get(1).isClosed());

        // No row has kind none, so single gives null and toList gives an empty list; either way,
        // the cursor must be closed afterwards.
        QueryBuilder none = items.startQuery().setWhereFilter(new EqualsFilter("kind", "none"));
        QueryResult<Item> single = items.query(none), list = items.query(none);
        assertNull(single.single());
        assertEquals(0, list.toList().size());
        assertTrue(single.getCursor().isClosed() && list.getCursor().isClosed());
    }
}
