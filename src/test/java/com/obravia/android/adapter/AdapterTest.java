/*
 * Checks two adapters under Robolectric. The fragment state pager adapter is checked two ways:
 * with caching off its getItem builds a fresh fragment on each call, and with caching on it hands
 * back one fragment per position. The cursor adapter asks its subclass whether a row starts a
 * section. Its test records every cursor position the subclass is asked about. That record shows
 * that row 0 is answered without asking, that a row already asked about is not asked again, and
 * that a row added by a requery still gets an answer.
 */
package com.obravia.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest {

    @Test
    public void fragmentStatePagerAdapterCachesItsFragmentsWhenAsked() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ObraviaFragmentStatePagerAdapter pages = new ObraviaFragmentStatePagerAdapter(activity.getSupportFragmentManager()) {
            @Override public Fragment getItemNotCached(int position) { return new Fragment(); }
            final List<String> titles = Arrays.asList("one", "two");
            @Override public int getCount() { return titles.size(); }
        };
        // With caching off, two calls for the same position give two distinct fragments, so each
        // call goes through getItemNotCached.
        assertNotSame(pages.getItem(0), pages.getItem(0));
        pages.setCachingEnabled(true);
        Fragment first = pages.getItem(0);
        assertSame(first, pages.getItem(0));
        // Position 2 is past getCount's 2, and the cached lookup returns null for it instead of
        // building a fragment.
        assertNull(pages.getItem(2));
        pages.setCachingEnabled(false);
        // Once caching is turned off again, getItem builds anew, so the fragment cached earlier is
        // no longer returned.
        assertNotSame(first, pages.getItem(0));
    }

    @Test
    public void sectionedCursorAdapterTellsWhichRowsStartASection() {
        List<Integer> tested = new ArrayList<>();
        MatrixCursor names = new MatrixCursor(new String[] { "_id", "name" });
        // Each row's _id is the row count before it is added, so the ids run 0 to 4.
        for (String name : new String[] { "ann", "al", "bob", "cy", "cyd" }) names.addRow(new Object[] { names.getCount(), name });
        SectionedCursorAdapter adapter = new SectionedCursorAdapter(RuntimeEnvironment.getApplication(), names,
                SectionedCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER) {
            // Compares the first letter of this name with that of the row before. The cursor is
            // moved back and then forward again so the caller finds it where it was. Row 0 has no
            // row before it, which is why the tested list must never hold 0.
            @Override protected boolean testSectionHeader(Cursor c) {
                tested.add(c.getPosition());
                char first = c.getString(1).charAt(0);
                c.moveToPrevious();
                boolean starts = first != c.getString(1).charAt(0);
                c.moveToNext();
                return starts;
            }
            @Override public View newView(Context context, Cursor cursor, ViewGroup parent) { return null; }
            @Override public void bindView(View view, Context context, Cursor cursor) { }
        };
        List<Boolean> starts = new ArrayList<>();
        // Expected: ann starts (first row), al does not (a after a), bob and cy start, cyd does
        // not.
        for (int i = 0; i < 5; i++) {
            names.moveToPosition(i);
            starts.add(adapter.hasSectionHeader(names));
        }
        // Asking about row 1 a second time must not reach testSectionHeader again; the tested list
        // below holds each of 1 to 4 once.
        names.moveToPosition(1);
        adapter.hasSectionHeader(names);
        assertEquals(Arrays.asList(true, false, true, true, false), starts);
        assertEquals(Arrays.asList(1, 2, 3, 4), tested);

        names.addRow(new Object[] { 5, "dan" }); // the data grows and the cursor is requeried
        names.requery();
        // dan begins with d after cyd, so the new last row starts a section.
        names.moveToPosition(5);
        assertEquals(true, adapter.hasSectionHeader(names));
    }
}
