/*
 * Checks BaseViewModel's change notifications: listeners registered under a property name get the
 * new value, firePropertyChangedOnMain called from another thread delivers on the main looper, and
 * setIsBusy reports KEY_BUSY changes.
 */
package com.obravia.android.viewmodel;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseViewModelTest {

    @Test
    public void tellsItsListenersOfPropertyChangesAlsoOnTheMainThreadAndOfBusy() throws Exception {
        BaseViewModel model = new BaseViewModel() { };
        List<String> told = new ArrayList<>();
        // Each entry records the new value and whether the listener ran on the main looper.
        model.addPropertyChangeListener("name", e -> told.add(e.getNewValue()
                + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " elsewhere")));
        model.addPropertyChangeListener(BaseViewModel.KEY_BUSY, e -> told.add("busy " + e.getNewValue()));
        model.firePropertyChanged("name", "ann");
        // The worker posts the change; it reaches the listener only when the main looper is idled
        // after join.
        Thread other = new Thread(() -> model.firePropertyChangedOnMain("name", "ann", "bob"));
        other.start();
        other.join();
        shadowOf(Looper.getMainLooper()).idle();
        model.setIsBusy(true);
        // A second true adds no entry, so only changes of the busy value are reported.
        model.setIsBusy(true);
        model.setIsBusy(false);
        assertEquals(Arrays.asList("ann on main", "bob on main", "busy true", "busy false"), told);
    }
}
