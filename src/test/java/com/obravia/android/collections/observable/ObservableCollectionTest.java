/*
 * Checks observable collections by recording each change event an observer receives as a string.
 * The test class covers adds and removes on an ArrayListObservable, and an observer that
 * unsubscribes itself during a notification. It also covers a parsed view over another list, a
 * cursor collection read through a database repository, and one over a content provider's cursor.
 * Cursor-backed collections report a new or requeried cursor as one Reset rather than per-row
 * events.
 */
package com.obravia.android.collections.observable;

import android.database.Cursor;
import android.net.Uri;

import com.obravia.android.data.db.ContentResolverRepositoryTest.PeopleProvider;
import com.obravia.android.orm.base.BaseRepository;
import com.obravia.android.orm.base.DatabaseCollectionManager;
import com.obravia.android.orm.base.RepositoryTest.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ObservableCollectionTest {
    private final List<String> told = new ArrayList<>();
    private final CollectionObserver observer = (collection, arg, initiators) -> told.add(arg.getAction()
            + (arg.getNewItems() != null ? " " + arg.getNewItems() + "@" + arg.getNewStartingIndex() : "")
            + (arg.getOldItems() != null ? " " + arg.getOldItems() + "@" + arg.getOldStartingIndex() : ""));

    @Test
    public void observersAreToldOfAddsAndRemoves() {
        ArrayListObservable<String> names = new ArrayListObservable<>();
        names.subscribe(observer);
        names.add("ann");
        // Adding at index 0 puts bob first and moves ann to 1, where the next remove finds it.
        names.add("bob", 0);
        assertEquals("ann", names.remove(1));
        assertTrue(names.remove("bob"));
        // Removing an absent item returns false and sends no event.
        assertFalse(names.remove("cy"));
        names.unsubscribe(observer);
        // After unsubscribe, dan's add is not reported but still lands in the list.
        names.add("dan");
        assertEquals(Arrays.asList("Add [ann]@0", "Add [bob]@0", "Remove [ann]@1", "Remove [bob]@0"), told);
        assertTrue(names.contains("dan"));
    }

    @Test
    public void anObserverCanUnsubscribeWhileBeingTold() {
        ArrayListObservable<String> names = new ArrayListObservable<>();
        // This observer unsubscribes itself during its own notification, and the observer
        // subscribed after it must still be told.
        names.subscribe(new CollectionObserver() {
            @Override public void onCollectionChanged(IObservableCollection<?> c, CollectionChangedEventArg arg, java.util.Collection<Object> initiators) {
                names.unsubscribe(this);
            }
        });
        names.subscribe(observer);
        names.add("ann");
        assertEquals(Arrays.asList("Add [ann]@0"), told);
    }

    @Test
    public void parsableObservableCollectionConvertsOneToOne() {
        ArrayListObservable<Integer> numbers = new ArrayListObservable<>(new ArrayList<>(Arrays.asList(1, 2, 3)));
        // Each item is parsed with its position, so 2 at position 1 becomes 1#2.
        ParsableObservableCollection<Integer, String> parsed = new ParsableObservableCollection<>(numbers, (position, i) -> position + "#" + i);
        assertEquals(3, parsed.size());
        assertEquals("1#2", parsed.getItem(1));
        // Removing through the parsed view returns the parsed value and removes from the source
        // list as well.
        assertEquals("0#1", parsed.remove(0));
        assertEquals(2, numbers.size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void parsableCursorCollectionReadsEntitiesThroughARepository() {
        BaseRepository<Note> notes = (BaseRepository<Note>) DatabaseCollectionManager.getInstance()
                .buildDatabaseManager(RuntimeEnvironment.getApplication(), "notes").getRepository(Note.class);
        for (String title : new String[] { "a", "b" }) {
            Note n = new Note();
            n.title = title;
            notes.add(n);
        }
        // Each entity the repository reads is parsed to its title.
        ParsableCursorCollection<Note, String> titles = new ParsableCursorCollection<>(notes, (position, n) -> n.title);
        titles.subscribe(observer);
        // Setting the cursor sends a single Reset, not one add per row.
        titles.setCursor(notes.cursorFindAll());
        assertEquals(2, titles.size());
        assertEquals("b", titles.getItem(1));
        // Reading index 1 before 0 shows items can be read out of order.
        assertEquals("a", titles.getItem(0));
        assertEquals(Arrays.asList("Reset"), told);
    }

    @Test
    public void contentResolverCollectionReadsAProvidersCursor() {
        // Registers the provider under authority people.test so the content URI below reaches it.
        Robolectric.setupContentProvider(PeopleProvider.class, "people.test");
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://people.test/people"), new String[] { "name" }, null, null, "name");
        ObservableContentResolverCollection<String> people = new ObservableContentResolverCollection<String>(c) {
            // getItem takes no index and reads column 0 of the cursor's current row, so the
            // collection must move the cursor before calling it.
            @Override public String getItem() { return mCursor.getString(0); }
        };
        people.subscribe(observer);
        assertEquals(3, people.size());
        assertEquals("cy", people.getItem(2));
        // A requery also sends a single Reset, and the told list still holds only that one event.
        people.requery();
        assertEquals(Arrays.asList("Reset"), told);
    }
}
