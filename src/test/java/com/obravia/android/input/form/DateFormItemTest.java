/*
 * Checks a date form item built on three spinners. Each spinner starts with a hint entry, followed
 * by days 1–31, month names and years from the maximum down to the minimum. A listener hears
 * either the chosen date or that the date is invalid. Selections go through the main looper, so it
 * is idled after each change before any check.
 */
package com.obravia.android.input.form;

import android.app.Activity;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.obravia.android.text.TextRef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DateFormItemTest {

    /**
     * Reads every adapter entry as text so the spinner contents can be compared.
     */
    private static List<String> items(Spinner spinner) {
        Adapter adapter = spinner.getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    /**
     * Selection callbacks are posted, so idling the main looper delivers them before the caller
     * checks anything.
     */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void builtOnThreeSpinnersItOffersTheDaysMonthsYearsAndTellsTheChosenDate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Spinner day = new Spinner(activity), month = new Spinner(activity), year = new Spinner(activity);
        // Spinners, hints and the year range are handed to the builder. The years 1998..2001 give
        // four choices.
        DateFormItem item = new DateFormItem.Builder(activity)
                .daySpinner(day).monthSpinner(month).yearSpinner(year)
                .dayHint(new TextRef("Day")).monthHint(new TextRef("Month")).yearHint(new TextRef("Year"))
                .minYear(1998).maxYear(2001).build();

        List<String> days = items(day);
        // 32 entries: the hint at position 0, then days 1 to 31.
        assertEquals(32, days.size());
        assertEquals("Day", days.get(0));
        assertEquals("1", days.get(1));
        assertEquals("31", days.get(31));
        List<String> months = items(month);
        assertEquals("Month", months.get(0));
        assertEquals(new DateFormatSymbols().getMonths()[0], months.get(1));
        assertEquals(13, months.size());
        // Years are listed newest first after the hint.
        assertEquals(java.util.Arrays.asList("Year", "2001", "2000", "1999", "1998"), items(year));

        final List<Object> told = new ArrayList<>();
        DateFormItem.DateSelectionListener listener = new DateFormItem.DateSelectionListener() {
            @Override
            public void onDateSelectionChanged(DateFormItem.DateSelection dateSelection) {
                told.add(dateSelection);
            }

            @Override
            public void onInvalidDate() {
                told.add("invalid");
            }
        };
        // The listener is set before the spinners are shown, so selection events from layout
        // onward are recorded.
        item.setDateSelectionListener(listener);
        LinearLayout form = new LinearLayout(activity);
        form.addView(day);
        form.addView(month);
        form.addView(year);
        // Attaching the spinners to a shown layout and idling lets their selection callbacks run.
        activity.setContentView(form);
        shadowOf(Looper.getMainLooper()).idle();

        // choosing drops the hint; the date is valid once all three are chosen
        select(day, 29);
        // Once a day is chosen its hint is removed, leaving 31 entries.
        assertEquals(31, items(day).size());
        assertFalse(item.isValidDate());
        // Position 2 counts the hint, so month position 2 is the second month and year position 2
        // is "2000".
        select(month, 2);
        select(year, 2);
        assertTrue(item.isValidDate());
        assertEquals("2000", year.getSelectedItem());
        // The first notification was "invalid", sent while not every spinner had a value.
        assertEquals("invalid", told.get(0));
        DateFormItem.DateSelection chosen = (DateFormItem.DateSelection) told.get(told.size() - 1);
        assertEquals(29, chosen.getDay());
        // Months are reported zero-based: the second month reads as 1.
        assertEquals(1, chosen.getMonth());
        assertEquals(2000, chosen.getYear());
        assertEquals(2000, item.getDateSelection().getYear());

        item.setSelectedYear(1998); // 29 February 1998 does not exist
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(item.isValidDate());
        assertEquals("invalid", told.get(told.size() - 1));
        // Moving to day 28 makes the date valid again, and the listener receives a selection with
        // year 1998.
        item.setSelectedDay(28);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1998, ((DateFormItem.DateSelection) told.get(told.size() - 1)).getYear());
    }
}
