/*
 * Checks both grouped RecyclerView adapters on the same two groups. Each must lay out every group
 * as a header row followed by its children, in one flat list of positions. A click on a child row
 * must reach the listener with that flat position. The plain adapter gets its groups in the
 * constructor and is also checked after a group is removed. The cached one gets them through
 * setCollection.
 */
package com.obravia.android.bindable.adapters.grouped;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obravia.android.bindable.view.ItemViews;
import com.obravia.android.collections.observable.ArrayListObservable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.obravia.android.bindable.view.ItemViews.layout;
import static com.obravia.android.bindable.view.ItemViews.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GroupedRecycleViewAdapterTest {
    /**
     * Headers use the checked layout and show "position:title". Children use the plain one and
     * show the item alone.
     */
    private static final int HEADER = android.R.layout.simple_list_item_checked;
    private static final int CELL = android.R.layout.simple_list_item_1;

    private static ArrayListObservable<Group<String, ArrayListObservable<String>>> groups() {
        // Builds new groups for each test: A with ann and al, and B with bob.
        return new ArrayListObservable<>(new ArrayList<>(Arrays.asList(
                new Group<>("A", new ArrayListObservable<>(Arrays.asList("ann", "al"))),
                new Group<>("B", new ArrayListObservable<>(Arrays.asList("bob"))))));
    }

    /** Shows the adapter and checks each group's header, then its children; a click tells the listener. */
    private static void showsGroups(RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(ItemViews.context());
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        rv.setAdapter(adapter);
        layout(rv);
        // Headers bind with their flat row position, so B's header on row 3 shows 3:B.
        assertEquals(Arrays.asList("0:A", "ann", "al", "3:B", "bob"),
                Arrays.asList(text(rv, 0), text(rv, 1), text(rv, 2), text(rv, 3), text(rv, 4)));
        // Row 4 is bob. Clicking it must give the listener 4, counting header rows too.
        rv.getChildAt(4).performClick();
    }

    @Test
    public void groupedAdapterShowsEachHeaderThenItsChildren() {
        Context c = ItemViews.context();
        List<Integer> clicked = new ArrayList<>();
        BindableGroupedRecycleViewAdapter<Group<String, ArrayListObservable<String>>> adapter =
                new BindableGroupedRecycleViewAdapter<>(c, HEADER, CELL, groups());
        adapter.setItemClickListener((view, position) -> clicked.add(position));
        showsGroups(adapter);
        assertEquals(Arrays.asList(4), clicked);

        // Removing group B from the adapter's own collection and notifying leaves header A and its
        // two children: three rows.
        adapter.getCollection().remove(1);
        adapter.notifyDataSetChanged();
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void cachedGroupedAdapterShowsEachHeaderThenItsChildren() {
        Context c = ItemViews.context();
        List<Integer> clicked = new ArrayList<>();
        BindableCachedGroupedRecycleViewAdapter<Group<String, ArrayListObservable<String>>> adapter =
                new BindableCachedGroupedRecycleViewAdapter<>(c, HEADER, CELL);
        adapter.setCollection(groups());
        adapter.setItemClickListener((view, position) -> clicked.add(position));
        showsGroups(adapter);
        assertEquals(Arrays.asList(4), clicked);
    }
}
