/*
 * Checks the bindable adapters by showing each one in a real ListView, RecyclerView or ViewPager
 * and reading the bound text back. The context from ItemViews makes its inflater turn the plain
 * list layout into a view showing the item as is, and the checked layout into one showing
 * "position:item". The expected strings therefore tell which layout each row used and what
 * position it was bound with. Lists are ArrayListObservable, so changes made after the adapter is
 * attached reach it without a reset.
 */
package com.obravia.android.bindable.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ListView;

import com.obravia.android.bindable.view.ItemViews;
import com.obravia.android.collections.observable.ArrayListObservable;
import com.obravia.android.widget.autocomplete.IFilterable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static com.obravia.android.bindable.view.ItemViews.layout;
import static com.obravia.android.bindable.view.ItemViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindableAdaptersTest {
    /**
     * Plain rows show the item alone; checked rows, the next constant, show "position:item".
     */
    private static final int ITEM = android.R.layout.simple_list_item_1;
    private static final int LIST_ITEM = android.R.layout.simple_list_item_checked;

    /** A word of a list: filterable, and shown in the layout of its view type. */
    static class Word implements IFilterable, IBindable {
        final String word;
        Word(String word) { this.word = word; }
        /**
         * Filtering matches a word when it holds the filter text.
         */
        @Override public boolean contains(CharSequence c) { return word.contains(c); }
        /**
         * Odd-length words get view type 1 and even-length ones type 0, which picks the layout in
         * the multiple-type test.
         */
        @Override public int getViewType() { return word.length() % 2; }
        @Override public String toString() { return word; }
    }

    private static <T> ArrayListObservable<T> list(T... items) {
        // The items are copied into a new ArrayList because a list from Arrays.asList alone is
        // fixed-size, and the tests add to and remove from these lists.
        return new ArrayListObservable<>(new ArrayList<>(Arrays.asList(items)));
    }

    private static ListView show(Context c, android.widget.ListAdapter adapter) {
        ListView list = new ListView(c);
        list.setAdapter(adapter);
        // Measuring and laying the list out makes it create its row views, so children can be
        // counted and read.
        layout(list);
        return list;
    }

    @Test
    public void listViewsShowTheirItemsThroughTheBindableViews() {
        Context c = ItemViews.context();
        ListView list = show(c, new BindableViewAdapter<>(c, ITEM, list("ann", "bob")));
        assertEquals(2, list.getChildCount());
        assertEquals("bob", text(list, 1));

        BindableViewArrayAdapter<String> array = new BindableViewArrayAdapter<>(c, ITEM);
        array.add("cy");
        assertEquals("cy", text(show(c, array), 0));

        ParsableBindableViewAdapter<String, String> parsed = new ParsableBindableViewAdapter<>(c, LIST_ITEM,
                list("ann", "bob"), (position, s) -> s.toUpperCase());
        assertEquals("1:BOB", text(show(c, parsed), 1));

        ArrayListObservable<Word> words = list(new Word("anna"), new Word("bob"), new Word("carl"));
        // Filter "a" keeps anna and carl and drops bob, so carl is the second row.
        FilterableBindableViewAdapter<Word> filtered = new FilterableBindableViewAdapter<>(c, ITEM, words, "a");
        list = show(c, filtered);
        assertEquals(2, list.getChildCount());
        assertEquals("carl", text(list, 1));
        // dan also contains "a". Adding it to the observable list raises the count to 3 with no
        // call on the adapter.
        words.add(new Word("dan"));
        assertEquals(3, list.getCount());
        // A null collection gives an empty adapter rather than failing.
        assertEquals(0, new FilterableBindableViewAdapter<Word>(c, ITEM, null, "a").getCount());
    }

    @Test
    public void multipleAndSeperatedAdaptersShowALayoutPerTypeAndSectionHeaders() {
        Context c = ItemViews.context();
        HashMap<Integer, Integer> layouts = new HashMap<>();
        layouts.put(0, ITEM);
        layouts.put(1, LIST_ITEM);
        // ann has odd length, so it gets type 1 and the checked layout, showing 0:ann. bo has even
        // length, so it gets type 0 and shows plainly.
        ListView list = show(c, new MultipleBindableViewAdapter<>(c, layouts, list(new Word("ann"), new Word("bo"))));
        assertEquals("0:ann", text(list, 0));
        assertEquals("bo", text(list, 1));

        // Headers use the checked layout and bind with the section's index, not the row's, so
        // header B on row 3 shows 1:B.
        SeperatedBindableAdapter<String, String> sections = new SeperatedBindableAdapter<>(c, LIST_ITEM);
        sections.addSection("A", new BindableViewAdapter<>(c, ITEM, list("ann", "al")));
        sections.addSection("B", new BindableViewAdapter<>(c, ITEM, list("bob")));
        list = show(c, sections);
        // Rows are header A, ann, al, header B and bob.
        assertEquals(5, list.getChildCount());
        assertEquals("0:A", text(list, 0));
        assertEquals("al", text(list, 2));
        assertEquals("1:B", text(list, 3));
        assertEquals("bob", sections.getItem(4));
        // Header rows report disabled and item rows enabled.
        assertFalse(sections.isEnabled(3));
        assertTrue(sections.isEnabled(4));
        sections.removeSection("A");
        assertFalse(sections.hasSection("A"));
        // Removing A leaves header B and bob.
        assertEquals(2, sections.getCount());
    }

    private static void touch(RecyclerView rv, int action, float x, float y) {
        // Each event gets the current time. The main looper then advances 20 ms, so the gesture
        // spreads over time and pending callbacks run between events.
        rv.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void movableRecyclerViewAdapterMovesAndSwipesItemsAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        ArrayListObservable<String> names = list("ann", "bob", "cy");
        // The adapter is given the RecyclerView along with the list, and it handles the swipes and
        // drags sent to that view below.
        MovableBindableRecyclerViewAdapter<String> adapter = new MovableBindableRecyclerViewAdapter<>(ItemViews.context(), ITEM, names, rv);
        List<String> seen = new ArrayList<>();
        adapter.setItemDraglistener((element, from, to) -> seen.add("dragged " + element + " " + from + ">" + to));
        adapter.setSwipeListener((element, position, direction) -> seen.add("swiped " + element + " " + position));
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        // Idling the main looper runs the layout pass that creates the rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bob", text(rv, 1));
        // h is one row's height: h*5/2 is the middle of the third row and h/2 the middle of the
        // first.
        int h = rv.getChildAt(0).getHeight();

        // the third row is swiped away, then the first one dragged below the second
        touch(rv, MotionEvent.ACTION_DOWN, 10, h * 5 / 2);
        // Moving sideways from x 10 to 400 in 30-pixel steps swipes the third row away.
        for (int x = 10; x <= 400; x += 30) touch(rv, MotionEvent.ACTION_MOVE, x, h * 5 / 2);
        touch(rv, MotionEvent.ACTION_UP, 400, h * 5 / 2);
        // A second of looper time lets the swipe finish and cy leave the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, adapter.getItemCount());
        touch(rv, MotionEvent.ACTION_DOWN, 10, h / 2);
        // The drag is started by hand on the first row's holder after the down event. The finger
        // then moves down to y 2h, past the middle of the second row at 1.5h.
        adapter.startDrag(rv.getChildViewHolder(rv.getChildAt(0)));
        for (int y = h / 2; y <= h * 2; y += h / 4) touch(rv, MotionEvent.ACTION_MOVE, 10, y);
        touch(rv, MotionEvent.ACTION_UP, 10, h * 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("ann", names.getItem(1));
        // The listeners fire in gesture order: cy swiped at position 2, then ann dragged from 0 to
        // 1.
        assertEquals(Arrays.asList("swiped cy 2", "dragged ann 0>1"), seen);
    }

    @Test
    public void pagerAdapterPagesItsItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new BindablePagerAdapter<>(ItemViews.context(), LIST_ITEM, Arrays.asList("ann", "bob", "cy", "dan")));
        activity.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        // At item 0 the pager holds only pages 0 and 1, one page beyond the current one.
        assertEquals(2, pager.getChildCount());
        // Jumping to item 2 without scrolling drops page 0 and keeps pages 1 to 3, so the children
        // are bob, cy and dan in that order.
        pager.setCurrentItem(2, false);
        assertEquals(Arrays.asList("1:bob", "2:cy", "3:dan"), Arrays.asList(text(pager, 0), text(pager, 1), text(pager, 2)));
    }
}
