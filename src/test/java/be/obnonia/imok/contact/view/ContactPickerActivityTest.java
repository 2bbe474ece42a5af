/*
 * Runs ContactPickerActivity over six contacts, one of them with two numbers. It checks that the
 * list has one entry per contact, sorted by name. It also checks that the id passed in starts
 * checked, that ticking stops at five, and that Done returns the checked ids in list order.
 */
package be.obnonia.imok.contact.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import be.obnonia.imok.R;
import be.obnonia.imok.TestContacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactPickerActivityTest {

    @Test
    public void listsContactsByNameTicksUpToTheMaximumAndReturnsTheirIds() {
        TestContacts.register();
        // Ids follow array order, so Fay is 1, Bob 2, Eve 3, Dan 4, Cid 5 and Ann 6.
        String[] names = {"Fay", "Bob", "Eve", "Dan", "Cid", "Ann"};
        for (int i = 0; i < names.length; i++)
            TestContacts.add(i + 1, names[i], "0475 00 00 0" + i);
        // A second number for Bob; the count of 6 below shows that the list still has one row per
        // contact.
        TestContacts.add(2, "Bob", "02 222 22 22");

        Intent intent = new Intent().putExtra(ContactPickerActivity.EXTRA_SELECTED_CONTACTS, new int[]{2});
        ContactPickerActivity activity = Robolectric.buildActivity(ContactPickerActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.contact_list);
        assertEquals(6, list.getCount());
        assertEquals("Ann", list.getItemAtPosition(0));
        assertEquals("Fay", list.getItemAtPosition(5));
        // Position 1 is Bob, id 2, checked because his id came in EXTRA_SELECTED_CONTACTS.
        assertTrue(list.isItemChecked(1));

        // Ann, Cid, Dan and Eve join Bob for five checks. The click on Fay at position 5 leaves
        // her unchecked, so five is the limit.
        for (int position : new int[]{0, 2, 3, 4, 5})
            shadowOf(list).performItemClick(position);
        assertFalse(list.isItemChecked(5));
        assertEquals(5, list.getCheckedItemCount());

        activity.findViewById(R.id.contact_picker_done).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Ann 6, Bob 2, Cid 5, Dan 4, Eve 3: the ids follow list positions, not the order of
        // clicks.
        assertArrayEquals(new int[]{6, 2, 5, 4, 3}, shadow.getResultIntent().getIntArrayExtra("selected_contacts"));
        assertTrue(activity.isFinishing());
    }
}
