/*
 * Base screen that moves between the app's screens and wraps runtime permissions with per-request
 * callbacks. requestPermissions stores a callback under its request code before asking.
 * onRequestPermissionsResult looks the code up, removes it and hands the callback a map of each
 * permission to its grant result; codes it doesn't know go to the superclass. The navigation
 * methods carry contacts as ids: the picker gets the chosen ids as an extra, and starting the
 * dashboard stores them in preferences.
 */
package be.obnonia.imok.core.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.ViewGroup;

import be.obnonia.imok.contact.model.Contact;
import be.obnonia.imok.contact.view.ContactPickerActivity;
import be.obnonia.imok.core.model.PermissionCallback;
import be.obnonia.imok.core.model.Util;
import be.obnonia.imok.dashboard.view.DashboardActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the app's screens: navigation between them and runtime permissions.
 */
public class CoreActivity extends AppCompatActivity {

    /**
     * Pending permission callbacks keyed by request code. An entry lives from the request until
     * its result arrives.
     */
    private final SparseArray<PermissionCallback> mPermissionCallbacks = new SparseArray<>();

    /**
     * Open the dashboard, keeping the chosen contacts when some are given.
     */
    public void startDashboardActivity(@Nullable ArrayList<Contact> contacts) {
        // Null leaves the stored contacts as they are; a list, even an empty one, replaces them.
        if (contacts != null)
            Util.setContacts(contacts);
        startActivity(new Intent(this, DashboardActivity.class));
    }

    /**
     * Open the contact picker with the given contacts already chosen.
     */
    public void startContactPickerActivity(@NonNull ArrayList<Contact> contacts) {
        int[] ids = new int[contacts.size()];
        for (int i = 0; i < ids.length; i++)
            ids[i] = contacts.get(i).getId();
        Intent intent = new Intent(this, ContactPickerActivity.class);
        intent.putExtra(ContactPickerActivity.EXTRA_SELECTED_CONTACTS, ids);
        // The picker sends its ticked ids back under the same extra name, with this request code.
        startActivityForResult(intent, ContactPickerActivity.SELECT_CONTACT);
    }

    public boolean hasPermissions(String... permissions) {
        // True only when every permission is granted. When no permissions are given, the loop is
        // skipped and the answer is true.
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    public boolean shouldShowPermissionRationale(String... permissions) {
        // True as soon as any one permission calls for a rationale.
        for (String permission : permissions)
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return true;
        return false;
    }

    /**
     * Ask for the permissions; the callback gets each permission with its grant result.
     */
    public void requestPermissions(int requestCode, @NonNull PermissionCallback callback, String... permissions) {
        // A second request with the same code replaces the earlier callback, which then never
        // runs.
        mPermissionCallbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionCallback callback = mPermissionCallbacks.get(requestCode);
        if (callback == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Removed before the call, so each callback runs at most once.
        mPermissionCallbacks.remove(requestCode);
        HashMap<String, Integer> result = new HashMap<>();
        // The arrays are parallel: grantResults[i] is the answer for permissions[i].
        for (int i = 0; i < permissions.length; i++)
            result.put(permissions[i], grantResults[i]);
        callback.permissionResult(result);
    }

    /**
     * @return the view group popups are added to.
     */
    public ViewGroup getRootView() {
        return (ViewGroup) findViewById(android.R.id.content);
    }
}
