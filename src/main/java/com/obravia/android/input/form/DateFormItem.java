package com.obravia.android.input.form;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.obravia.android.text.TextRef;

import java.lang.ref.WeakReference;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * This class can be used to create date form items. The easiest way to use this class to create a new instance using
 * the {@link Builder}.
 *
 * @see Builder
 */
public class DateFormItem implements AdapterView.OnItemSelectedListener {

    private TextRef mDayHint;
    private TextRef mMonthHint;
    private TextRef mYearHint;
    private boolean mHasDayHint = false;
    private boolean mHasMonthHint = false;
    private boolean mHasYearHint = false;
    private Spinner mDaySpinner;
    private Spinner mMonthSpinner;
    private Spinner mYearSpinner;
    private Context mContext;
    private ItemFormatter mDayItemFormatter;
    private ItemFormatter mMonthItemFormatter;
    private ItemFormatter mYearItemFormatter;
    private int mMinYear;
    private int mMaxYear;
    private int mDay;
    private int mMonth;
    private int mYear;
    private WeakReference<DateSelectionListener> mDateSelectionListener;

    private DateFormItem(
            @NonNull Context context,
            @NonNull Spinner day,
            @NonNull ItemFormatter dayItemFormatter,
            @LayoutRes int dayItemViewRes,
            @LayoutRes int dayDropDownViewRes,
            @Nullable TextRef dayHintTextRef,
            @NonNull Spinner month,
            @NonNull ItemFormatter monthItemFormatter,
            @LayoutRes int monthItemViewRes,
            @LayoutRes int monthDropDownViewRes,
            @Nullable TextRef monthHintTextRef,
            @NonNull Spinner year,
            @NonNull ItemFormatter yearItemFormatter,
            @LayoutRes int yearItemViewRes,
            @LayoutRes int yearDropDownViewRes,
            @Nullable TextRef yearHintTextRef,
            int minYear,
            int maxYear) {

        mContext = context;
        mDaySpinner = day;
        mMonthSpinner = month;
        mYearSpinner = year;
        mDayItemFormatter = dayItemFormatter;
        mMonthItemFormatter = monthItemFormatter;
        mYearItemFormatter = yearItemFormatter;
        mDayHint = dayHintTextRef;
        mMonthHint = monthHintTextRef;
        mYearHint = yearHintTextRef;
        // A hint is present exactly when a TextRef was given. The flag turns false once that hint
        // item is removed from the list.
        mHasDayHint = mDayHint != null;
        mHasMonthHint = mMonthHint != null;
        mHasYearHint = mYearHint != null;
        mMinYear = minYear;
        mMaxYear = maxYear;

        // These run after all fields are assigned, because the init methods read the hint flags,
        // formatters and year bounds.
        initDaySpinner(dayItemViewRes, dayDropDownViewRes);
        initMonthSpinner(monthItemViewRes, monthDropDownViewRes);
        initYearSpinner(yearItemViewRes, yearDropDownViewRes, minYear, maxYear);
    }

    private void initDaySpinner(@LayoutRes int itemViewRes, @LayoutRes int dropDownViewRes) {
        ArrayList<CharSequence> dayList = new ArrayList<>();
        if (mHasDayHint) {
            dayList.add((String) mDayHint.get());
        }
        // Always 31 days, whatever the month. The formatter receives 1 to 31.
        for (int i = 0; i < 31; i++) {
            dayList.add(mDayItemFormatter.format(i + 1));
        }

        // The list is backed by an ArrayAdapter so that a later remove() can drop the hint in
        // place.
        ArrayAdapter<CharSequence> dayAdapter = new ArrayAdapter<>(mContext, itemViewRes, dayList);
        dayAdapter.setDropDownViewResource(dropDownViewRes);
        mDaySpinner.setAdapter(dayAdapter);
        // One listener serves all three spinners, so a change in any of them re-checks the whole
        // date.
        mDaySpinner.setOnItemSelectedListener(this);
    }

    private void initMonthSpinner(@LayoutRes int itemViewRes, @LayoutRes int dropDownViewRes) {
        ArrayList<CharSequence> monthList = new ArrayList<>();
        if (mHasMonthHint) {
            monthList.add((String) mMonthHint.get());
        }
        // The formatter receives 0-based months 0 to 11, matching Calendar months and the indexes
        // of DateFormatSymbols.getMonths().
        for (int i = 0; i < 12; i++) {
            monthList.add(mMonthItemFormatter.format(i));
        }

        ArrayAdapter<CharSequence> monthAdapter = new ArrayAdapter<>(mContext, itemViewRes, monthList);
        monthAdapter.setDropDownViewResource(dropDownViewRes);
        mMonthSpinner.setAdapter(monthAdapter);
        mMonthSpinner.setOnItemSelectedListener(this);
    }

    private void initYearSpinner(@LayoutRes int itemViewRes, @LayoutRes int dropDownViewRes, int minYear, int maxYear) {
        // Both bounds are included. For example, 1900 to 1910 gives 11 years.
        int numberOfYears = maxYear - minYear + 1;

        ArrayList<CharSequence> yearList = new ArrayList<>();
        if (mHasYearHint) {
            yearList.add((String) mYearHint.get());
        }
        // Years are added from the highest down, and getCurrentYear and setCurrentYear depend on
        // this descending order. If maxYear is below minYear, the count is zero or negative and
        // only the hint, if any, is listed.
        for (int i = numberOfYears - 1; i >= 0; i--) {
            yearList.add(mYearItemFormatter.format(mMinYear + i));
        }

        ArrayAdapter<CharSequence> yearAdapter = new ArrayAdapter<>(mContext, itemViewRes, yearList);
        yearAdapter.setDropDownViewResource(dropDownViewRes);
        mYearSpinner.setAdapter(yearAdapter);
        mYearSpinner.setOnItemSelectedListener(this);
    }

    private ArrayAdapter<CharSequence> getAdapterFromSpinner(@NonNull Spinner spinner) {
        // This cast holds because the init methods install ArrayAdapter<CharSequence>. Setting a
        // different adapter on these spinners from outside would break it.
        return (ArrayAdapter<CharSequence>) spinner.getAdapter();
    }

    private void removeDayHint() {
        ArrayAdapter<CharSequence> dayAdapter = getAdapterFromSpinner(mDaySpinner);

        // This assumes the hint is the first item, as the init methods insert it.
        dayAdapter.remove(dayAdapter.getItem(0));
        // The flag is cleared before the selection moves, so any selection callback started from
        // here already sees the hint as gone.
        mHasDayHint = false;
        // The hint was at index 0, so the entry the user picked is now one position lower.
        // Selecting position - 1 keeps the same entry shown.
        mDaySpinner.setSelection(mDaySpinner.getSelectedItemPosition() - 1);
    }

    private void removeMonthHint() {
        ArrayAdapter<CharSequence> monthAdapter = getAdapterFromSpinner(mMonthSpinner);

        monthAdapter.remove(monthAdapter.getItem(0));
        mHasMonthHint = false;
        mMonthSpinner.setSelection(mMonthSpinner.getSelectedItemPosition() - 1);
    }

    private void removeYearHint() {
        ArrayAdapter<CharSequence> yearAdapter = getAdapterFromSpinner(mYearSpinner);

        yearAdapter.remove(yearAdapter.getItem(0));
        mHasYearHint = false;
        mYearSpinner.setSelection(mYearSpinner.getSelectedItemPosition() - 1);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // These are read before any hint is removed. Removing a hint shifts every item up by one
        // position, so each removed field is read again below.
        int day = getCurrentDay();
        int month = getCurrentMonth();
        int year = getCurrentYear();

        // A hint is removed only once a real entry (position other than 0) is selected while the
        // hint is still present. After that, every position is a real value.
        if (mDaySpinner.getSelectedItemPosition() != 0 && mHasDayHint) {
            removeDayHint();
            // we removed the day hints so update it accordingly
            day = getCurrentDay();
        }

        if (mMonthSpinner.getSelectedItemPosition() != 0 && mHasMonthHint) {
            removeMonthHint();
            // we removed the month hint so update it accordingly
            month = getCurrentMonth();
        }

        if (mYearSpinner.getSelectedItemPosition() != 0 && mHasYearHint) {
            removeYearHint();
            // we removed the year hint so update it accordingly
            year = getCurrentYear();
        }

        // Validity is judged from the live spinners, not from the local values, so a remaining
        // hint or a day past the month's end gives onInvalidDate even if the local values look
        // complete.
        if (!isValidDate()) {
            // there are still some hints left, or the day is past the month's end, which means that the date is invalid
            if (mDateSelectionListener != null && mDateSelectionListener.get() != null) {
                mDateSelectionListener.get().onInvalidDate();
            }
        } else {
            // we have a valid date, notify only on date changes, not on hint removal
            if ((day != mDay || month != mMonth || year != mYear) && mDateSelectionListener != null && mDateSelectionListener.get() != null) {
                mDateSelectionListener.get().onDateSelectionChanged(new DateSelection(day, month, year));
            }

            // save last valid selection
            mDay = day;
            mMonth = month;
            mYear = year;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // don't care
    }

    /**
     * Returns the currently selected day.
     *
     * @return the selected day
     */
    private int getCurrentDay() {
        // Returns a 1-based day. When no day hint remains, position 0 is day 1.
        return mDaySpinner.getSelectedItemPosition() + 1;
    }

    /**
     * Returns the currently selected month.
     *
     * @return the selected month
     */
    private int getCurrentMonth() {
        // Returns a 0-based month (0 to 11), matching Calendar and DateFormatSymbols.
        return mMonthSpinner.getSelectedItemPosition();
    }

    /**
     * Returns the currently selected year.
     *
     * @return the selected year
     */
    private int getCurrentYear() {
        // years are listed in descending order, starting at the maximum year
        return mMaxYear - mYearSpinner.getSelectedItemPosition();
    }

    private void setCurrentDay(int day) {
        // Days are 1-based and positions are 0-based, so day 1 is position 0.
        mDaySpinner.setSelection(day - 1, true);
    }

    private void setCurrentMonth(int month) {
        // Months are 0-based, so they map directly onto positions 0 to 11.
        mMonthSpinner.setSelection(month, true);
    }

    private void setCurrentYear(int year) {
        // Inverse of getCurrentYear. For example, with maxYear 1910, year 1905 becomes position 5.
        // Callers first remove the hint so the position has no offset.
        mYearSpinner.setSelection(mMaxYear - year, true);
    }

    /**
     * Checks if the current form state has a valid date.
     *
     * @return if the date is valid
     */
    public boolean isValidDate() {
        // Months are 0-based, as Calendar expects. For example, day 29, month 1 and year 1900 give
        // a maximum of 28, because 1900 is not a leap year, so the date is invalid. The day list
        // always has 31 entries, so only this check rejects days such as 31 in a 30-day month.
        return !mHasDayHint && !mHasMonthHint && !mHasYearHint
                && getCurrentDay() <= new GregorianCalendar(getCurrentYear(), getCurrentMonth(), 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Sets the selected day of month in the spinner.
     *
     * @param day day of month to be selected
     */
    public void setSelectedDay(int day) {
        // The hint is removed first so the plain day-to-position mapping in setCurrentDay holds.
        if (mHasDayHint) {
            removeDayHint();
        }
        setCurrentDay(day);
    }

    /**
     * Sets the selected month in the spinner.
     *
     * @param month month to be selected
     */
    public void setSelectedMonth(int month) {
        // The hint is removed first so the month is used as the position directly.
        if (mHasMonthHint) {
            removeMonthHint();
        }
        setCurrentMonth(month);
    }

    /**
     * Sets the selected year in the spinner.
     *
     * @param year year to be selected
     */
    public void setSelectedYear(int year) {
        // The hint is removed first so maxYear minus the year gives the right position.
        if (mHasYearHint) {
            removeYearHint();
        }
        setCurrentYear(year);
    }

    /**
     * Sets a {@link DateSelectionListener} to be informed over changes to the date selection. If set to
     * {@code null}, any previously set listener is removed.
     *
     * @param dateSelectionListener {@code DateSelectionListener} to be informed about changes to the date
     *                              selection
     */
    public void setDateSelectionListener(@Nullable DateSelectionListener dateSelectionListener) {
        // Passing null drops the reference entirely, so no further notifications are sent.
        if (dateSelectionListener == null) {
            mDateSelectionListener = null;
        } else {
            // Only a weak reference is kept. The caller must hold its own strong reference, or
            // notifications stop once the listener is collected.
            mDateSelectionListener = new WeakReference<>(dateSelectionListener);
        }
    }

    /**
     * Returns a copy of the current date selection.
     *
     * @return copy of the current date selection
     */
    @NonNull
    public DateSelection getDateSelection() {
        // This holds the last valid selection, not the current spinner state. It is 0, 0, 0 until
        // a valid date has been selected.
        return new DateSelection(mDay, mMonth, mYear);
    }

    /**
     * Implementing interface of date form items.
     * <p>
     * Date form items will notify the listener about date selection changes or invalid dates (if one or more of the
     * drop downs still show a hint item, or the day does not exist in the month.)
     *
     * @see #setDateSelectionListener(DateSelectionListener)
     */
    public interface DateSelectionListener {

        /**
         * This method will be called, if the date selection has changed.
         *
         * @param dateSelection copy of the {@link DateSelection} set by the user
         */
        void onDateSelectionChanged(@NonNull DateSelection dateSelection);

        /**
         * This method will be called, if at least one of the drop down components still shows a hint item, or the
         * chosen day does not exist in the chosen month, which makes the date selection invalid.
         */
        void onInvalidDate();
    }

    /**
     * This class represents a date selection.
     * <p>
     * It holds information about the selected day, month and year.
     *
     * @see #getDateSelection()
     * @see DateSelectionListener#onDateSelectionChanged(DateSelection)
     */
    public static class DateSelection {

        private int day;
        private int month;
        private int year;

        public DateSelection(int day, int month, int year) {
            this.day = day;
            this.month = month;
            this.year = year;
        }

        /**
         * Returns the selected day.
         *
         * @return selected day
         */
        public int getDay() {
            return day;
        }

        /**
         * Returns the selected month.
         *
         * @return selected month
         */
        public int getMonth() {
            return month;
        }

        /**
         * Returns the selected year.
         *
         * @return selected year
         */
        public int getYear() {
            return year;
        }
    }

    /**
     * This class formats a year into a String using {@link String#valueOf(int)}.
     * <p>
     * Implementations can be passed to {@link Builder#yearItemFormatter(ItemFormatter)} to use a custom
     * formatting.
     *
     * @see Builder#yearItemFormatter(ItemFormatter)
     * @see ItemFormatter
     */
    public static class SimpleYearFormatter implements ItemFormatter {

        public SimpleYearFormatter() {
        }

        /**
         * Creates a string from the given year value.
         *
         * @param item value of the year to be formatted
         * @return string representation of the formatted year value
         */
        @Override
        public String format(int item) {
            return String.valueOf(item);
        }
    }

    /**
     * This class formats a month into a String using the {@link DateFormatSymbols}.
     * <p>
     * Implementations can be passed to {@link Builder#monthItemFormatter(ItemFormatter)} to use a custom formatting.
     *
     * @see Builder#monthItemFormatter(ItemFormatter)
     * @see ItemFormatter
     */
    public static class SimpleMonthFormatter implements ItemFormatter {

        private DateFormatSymbols mDateFormatSymbols;

        public SimpleMonthFormatter() {
            mDateFormatSymbols = new DateFormatSymbols();
        }

        /**
         * Formats the given month.
         *
         * @param item month to be formatted
         * @return formatted month string
         */
        @Override
        public String format(int item) {
            // Only indexes 0 to 11 are passed in here. The months come from the default locale at
            // the time this formatter was created.
            return mDateFormatSymbols.getMonths()[item];
        }
    }

    /**
     * This class formats a day of month into a string using {@link String#valueOf(int)}.
     * <p>
     * Implementations can be passed to {@link Builder#dayItemFormatter(ItemFormatter)} to use a custom formatting.
     *
     * @see Builder#dayItemFormatter(ItemFormatter)
     * @see ItemFormatter
     */
    public static class SimpleDayFormatter implements ItemFormatter {

        public SimpleDayFormatter() {
        }

        /**
         * Creates a string from the given day of month value.
         *
         * @param item day of month value to be formatted
         * @return string representation of the formatted day of month value
         */
        @Override
        public String format(int item) {
            return String.valueOf(item);
        }
    }

    /**
     * This interface can be implemented to specify custom formatting for the date form item.
     *
     * @see DateFormItem.Builder#dayItemFormatter(ItemFormatter)
     * @see DateFormItem.Builder#monthItemFormatter(ItemFormatter)
     * @see DateFormItem.Builder#yearItemFormatter(ItemFormatter)
     * @see DateFormItem.SimpleDayFormatter
     * @see DateFormItem.SimpleMonthFormatter
     * @see DateFormItem.SimpleYearFormatter
     */
    public interface ItemFormatter {

        /**
         * This method must return a string representation for the given {@code item}.
         *
         * @param item item needing formatting
         * @return string representing the given {@code item}
         */
        String format(int item);
    }

    /**
     * This class can be used to create date form items (see {@link DateFormItem} with a fluent syntax.
     */
    public static class Builder {

        private TextRef mDayHint;
        private TextRef mMonthHint;
        private TextRef mYearHint;
        private ItemFormatter mDayItemFormatter;
        private ItemFormatter mMonthItemFormatter;
        private ItemFormatter mYearItemFormatter;
        private Spinner mDay;
        private Spinner mMonth;
        private Spinner mYear;
        private Context mContext;
        private int mDayItemViewResource = android.R.layout.simple_spinner_item;
        private int mDayDropDownViewResource = android.R.layout.simple_spinner_dropdown_item;
        private int mMonthItemViewResource = android.R.layout.simple_spinner_item;
        private int mMonthDropDownViewResource = android.R.layout.simple_spinner_dropdown_item;
        private int mYearItemViewResource = android.R.layout.simple_spinner_item;
        private int mYearDropDownViewResource = android.R.layout.simple_spinner_dropdown_item;
        /**
         * Together with maxYear, this sets both ends of the year list, and both are included.
         */
        private int mMinYear = 1900;
        /**
         * This is taken when the Builder is created, not when build() runs.
         */
        private int mMaxYear = Calendar.getInstance().get(Calendar.YEAR);

        public Builder(@NonNull Context context) {
            mContext = context;
        }

        /**
         * Sets the view ressource to be used for the item part of all drop downs of the date form item.
         *
         * @param layoutRes layout ressource to be used for all items of all drop downs
         * @return this builder
         */
        @NonNull
        public Builder itemLayoutRes(@LayoutRes int layoutRes) {
            // This overrides any per-spinner item layout set earlier. A per-spinner call made
            // after this one wins.
            mDayItemViewResource = layoutRes;
            mMonthItemViewResource = layoutRes;
            mYearItemViewResource = layoutRes;
            return this;
        }

        /**
         * Sets the view ressource to be used for the drop down part of all drop downs of the date form item.
         *
         * @param layoutRes layout ressource to be used for all drop down part of all drop downs
         * @return this builder
         */
        @NonNull
        public Builder dropDownLayoutRes(@LayoutRes int layoutRes) {
            // This overrides any per-spinner drop-down layout set earlier. A per-spinner call made
            // after this one wins.
            mDayDropDownViewResource = layoutRes;
            mMonthDropDownViewResource = layoutRes;
            mYearDropDownViewResource = layoutRes;
            return this;
        }

        /**
         * Sets the {@link Spinner} to be used as day spinner for the date form item.
         *
         * @param daySpinner {@code Spinner} to be used as day spinner
         * @return this builder
         */
        @NonNull
        public Builder daySpinner(@NonNull Spinner daySpinner) {
            mDay = daySpinner;
            return this;
        }

        /**
         * Sets the hint to be displayed for the day drop down part fo the date form item.
         *
         * @param dayHint {@code TextRef} with hint to be shown in the day drop down part
         * @return this builder
         */
        @NonNull
        public Builder dayHint(@Nullable TextRef dayHint) {
            mDayHint = dayHint;
            return this;
        }

        /**
         * See {@link #dayDropDownLayoutRes(int)}.
         *
         * @param layoutres layout ressource to be used for all items of the day drop down
         * @return this builder
         */
        @NonNull
        public Builder dayItemLayoutRes(@LayoutRes int layoutres) {
            mDayItemViewResource = layoutres;
            return this;
        }

        /**
         * See {@link #dayItemLayoutRes(int)}.
         *
         * @param layoutres layout ressource to be used for all drop down items of the day drop down
         * @return this builder
         */
        @NonNull
        public Builder dayDropDownLayoutRes(@LayoutRes int layoutres) {
            mDayDropDownViewResource = layoutres;
            return this;
        }

        /**
         * Sets the item formatter to be used for the items in the day drop down part of the date form item.
         * <p>
         * Please note that there is a hint item prepended to the items shown. The default implementation will be
         * {@link DateFormItem.SimpleDayFormatter} .
         *
         * @param dayItemFormatter {@code ItemFormatter} to be used for items in the day drop down
         * @return this builder
         * @see ItemFormatter
         * @see SimpleDayFormatter
         */
        @NonNull
        public Builder dayItemFormatter(@NonNull ItemFormatter dayItemFormatter) {
            mDayItemFormatter = dayItemFormatter;
            return this;
        }

        /**
         * Sets the {@link Spinner} to be used as the month spinner for the date form item.
         *
         * @param monthSpinner {@code Spinner} to be used as month spinner
         * @return this builder
         */
        @NonNull
        public Builder monthSpinner(@NonNull Spinner monthSpinner) {
            mMonth = monthSpinner;
            return this;
        }

        /**
         * Sets the hint to be used for the month drop down part fo the date form item.
         *
         * @param monthHint {@code TextRef} with hint to be shown in the month drop down part
         * @return this builder
         */
        @NonNull
        public Builder monthHint(@Nullable TextRef monthHint) {
            mMonthHint = monthHint;
            return this;
        }

        /**
         * See {@link #monthDropDownLayoutRes(int)}.
         *
         * @param layoutres layout ressource to be used for all items of the month drop down
         * @return this builder
         */
        @NonNull
        public Builder monthItemLayoutRes(@LayoutRes int layoutres) {
            mMonthItemViewResource = layoutres;
            return this;
        }

        /**
         * See {@link #monthItemLayoutRes(int)}.
         *
         * @param layoutres layout ressource to be used for all drop down items of the month drop down
         * @return this builder
         */
        @NonNull
        public Builder monthDropDownLayoutRes(@LayoutRes int layoutres) {
            mMonthDropDownViewResource = layoutres;
            return this;
        }

        /**
         * Sets the item formatter to be used for the items in the month drop down part of the date form item.
         * <p>
         * Please note that there is a hint item prepended to the items shown. The default implementation will be
         * {@link DateFormItem.SimpleMonthFormatter} .
         *
         * @param monthItemFormatter {@code ItemFormatter} to be used for items in the month drop down
         * @return this builder
         * @see ItemFormatter
         * @see SimpleMonthFormatter
         */
        @NonNull
        public Builder monthItemFormatter(@NonNull ItemFormatter monthItemFormatter) {
            mMonthItemFormatter = monthItemFormatter;
            return this;
        }

        /**
         * Sets the {@link Spinner} to be used as the year spinner for the date form item.
         *
         * @param yearSpinner {@code Spinner} to be used as year spinner
         * @return this builder
         */
        @NonNull
        public Builder yearSpinner(@NonNull Spinner yearSpinner) {
            mYear = yearSpinner;
            return this;
        }

        /**
         * Sets the hint to be used for the year drop down part fo the date form item.
         *
         * @param yearHint {@code TextRef} with hint to be shown in the year drop down part
         * @return this builder
         */
        @NonNull
        public Builder yearHint(@Nullable TextRef yearHint) {
            mYearHint = yearHint;
            return this;
        }

        /**
         * See {@link #yearDropDownLayoutRes(int)}.
         *
         * @param layoutres layout ressource to be used for all items of the year drop down
         * @return this builder
         */
        @NonNull
        public Builder yearItemLayoutRes(@LayoutRes int layoutres) {
            mYearItemViewResource = layoutres;
            return this;
        }

        /**
         * See {@link #yearItemLayoutRes(int)}.
         *
         * @param layoutres layout ressource to be used for all drop down items of the year drop down
         * @return this builder
         */
        @NonNull
        public Builder yearDropDownLayoutRes(@LayoutRes int layoutres) {
            mYearDropDownViewResource = layoutres;
            return this;
        }

        /**
         * Sets the item formatter to be used for the items in the year drop down part of the date form item.
         * <p>
         * Please note that there is a hint item prepended to the items shown. The default implementation will be
         * {@link DateFormItem.SimpleYearFormatter} .
         *
         * @param yearItemFormatter {@code ItemFormatter} to be used for items in the year drop down
         * @return this builder
         * @see ItemFormatter
         * @see SimpleYearFormatter
         */
        @NonNull
        public Builder yearItemFormatter(@NonNull ItemFormatter yearItemFormatter) {
            mYearItemFormatter = yearItemFormatter;
            return this;
        }

        /**
         * This sets the minimum year to be shown in the year drop down (e.g. 1900). The defaul value will be 1900.
         *
         * @param minYear minimum year to be shown in the year drop down
         * @return this builder
         */
        @NonNull
        public Builder minYear(int minYear) {
            mMinYear = minYear;
            return this;
        }

        /**
         * This sets the maximum year to be shown in the year drop down. The defaul value will be the current
         * year.
         *
         * @param maxYear maximum year to be shown in the year drop down
         * @return this builder
         */
        @NonNull
        public Builder maxYear(int maxYear) {
            mMaxYear = maxYear;
            return this;
        }

        /**
         * Creates a new date form item.
         *
         * @return the newly created date from item.
         */
        @NonNull
        public DateFormItem build() {
            // Formatters not set fall back to the Simple implementations here. Once filled in,
            // they are reused if build() is called again.
            if (mDayItemFormatter == null) {
                mDayItemFormatter = new SimpleDayFormatter();
            }
            if (mMonthItemFormatter == null) {
                mMonthItemFormatter = new SimpleMonthFormatter();
            }
            if (mYearItemFormatter == null) {
                mYearItemFormatter = new SimpleYearFormatter();
            }
            // daySpinner, monthSpinner and yearSpinner must all be set before this point. The
            // constructor uses them at once to install the adapters.
            return new DateFormItem(
                    mContext,
                    mDay,
                    mDayItemFormatter,
                    mDayItemViewResource,
                    mDayDropDownViewResource,
                    mDayHint,
                    mMonth,
                    mMonthItemFormatter,
                    mMonthItemViewResource,
                    mMonthDropDownViewResource,
                    mMonthHint,
                    mYear,
                    mYearItemFormatter,
                    mYearItemViewResource,
                    mYearDropDownViewResource,
                    mYearHint,
                    mMinYear,
                    mMaxYear);
        }
    }
}
