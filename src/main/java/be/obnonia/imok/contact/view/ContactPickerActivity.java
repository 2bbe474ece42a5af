/*
 * Lets the user tick up to a set number of contacts that have a phone number, then hands their ids
 * back to the caller. onCreate reads every phone row, sorted by name, into two parallel lists: the
 * ids go into mIds and the names into the adapter, so a list position is also an index into mIds.
 * The ids passed in start ticked, a click past the limit is undone, and the done button returns
 * the ticked ids as an int array.
 */
package be.obnonia.imok.contact.view;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import be.obnonia.imok.R;
import be.obnonia.imok.contact.model.Contact;
import be.obnonia.imok.core.view.CoreActivity;

import java.util.ArrayList;

/**
 * Lists the phone's contacts that have a number, by name, and returns the ids of the ticked ones.
 */
public class ContactPickerActivity extends CoreActivity {

    public static final int SELECT_CONTACT = 2000;
    public static final String EXTRA_SELECTED_CONTACTS = "selected_contacts";

    /**
     * Ids in list order, so position i in the list shows the contact whose id is mIds.get(i).
     */
    private final ArrayList<Integer> mIds = new ArrayList<>();
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_picker);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.contact_picker_title);
        setSupportActionBar(toolbar);

        ArrayList<String> names = new ArrayList<>();
        Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, Contact.PROJECTION, null, null, Phone.DISPLAY_NAME + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The table has one row per number, so a contact with two numbers comes up twice;
                // only its first row is listed.
                if (!mIds.contains(cursor.getInt(0))) {
                    mIds.add(cursor.getInt(0));
                    names.add(cursor.getString(1));
                }
            }
            cursor.close();
        }

        mListView = (ListView) findViewById(R.id.contact_list);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        int[] selected = getIntent().getIntArrayExtra(EXTRA_SELECTED_CONTACTS);
        // Ids that are not in the list, such as a deleted contact's, are skipped.
        if (selected != null)
            for (int id : selected)
                if (mIds.contains(id))
                    mListView.setItemChecked(mIds.indexOf(id), true);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click has already ticked the row. With a limit of 5, the sixth tick makes
                // the count 6 and is undone. Unticking never goes over the limit.
                if (mListView.getCheckedItemCount() > getResources().getInteger(R.integer.max_contact_number))
                    mListView.setItemChecked(position, false);
            }
        });

        findViewById(R.id.contact_picker_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SparseBooleanArray checked = mListView.getCheckedItemPositions();
                ArrayList<Integer> ids = new ArrayList<>();
                // checked.get(i) is false for positions never ticked, so every position in the
                // list is tested.
                for (int i = 0; i < mIds.size(); i++)
                    if (checked.get(i))
                        ids.add(mIds.get(i));
                int[] result = new int[ids.size()];
                for (int i = 0; i < result.length; i++)
                    result[i] = ids.get(i);
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_SELECTED_CONTACTS, result));
                finish();
            }
        });
    }
}
