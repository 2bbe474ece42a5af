/*
 * Runs the repository's query against a real content provider registered with Robolectric. The
 * provider is backed by an in-memory SQLite table of three people. The query passes a projection,
 * a greater-than filter and a descending order. The checks confirm the filter becomes the
 * selection and the order becomes the sort, by reading the rows back.
 */
package com.obravia.android.data.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.obravia.android.orm.query.filter.HigherThanFilter;
import com.obravia.android.orm.util.Order;
import com.obravia.android.orm.util.OrderBy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ContentResolverRepositoryTest {

    /** A provider of people (name, age) on an in-memory database. */
    public static class PeopleProvider extends ContentProvider {
        /**
         * Created in onCreate and used by every query. Rows exist only for this provider
         * instance's lifetime.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // Passing null creates an in-memory database, so each provider setup starts from the
            // same three rows.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE people (name TEXT, age INTEGER)");
            db.execSQL("INSERT INTO people VALUES ('ann', 31), ('bob', 12), ('cy', 45)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI is ignored: every query goes to the people table with the caller's
            // selection, arguments and sort order.
            return db.query("people", projection, selection, args, null, null, sortOrder);
        }

        /**
         * Only query is used by the test; the other operations return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void queriesAProviderWithAFilterAndAnOrder() {
        // Registers the provider under the authority used in the content URI on the next line.
        Robolectric.setupContentProvider(PeopleProvider.class, "people.test");
        Uri uri = Uri.parse("content://people.test/people");
        // The age > 18 filter keeps ages 31 and 45 and drops 12. The descending age order puts 45
        // before 31.
        Cursor c = ContentResolverRepository.getInstance(RuntimeEnvironment.getApplication())
                .query(uri, new String[] { "name" }, new HigherThanFilter("age", "18"), new OrderBy("age", Order.DESC));
        // Two rows match: "cy" (45) comes first and "ann" (31) second.
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("cy", c.getString(0));
        c.moveToNext();
        assertEquals("ann", c.getString(0));
        c.close();
    }
}
