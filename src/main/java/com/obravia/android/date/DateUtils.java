package com.obravia.android.date;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
	/**
	 * Adds the default zone's offset at each instant before dividing by the day length, so local
	 * calendar days are compared. With an offset of +1h, 23:30 UTC and 00:30 UTC the next day are
	 * both local day N+1, so the result is true.
	 */
	public static boolean isSameDay(@NonNull Date date1, @NonNull Date date2) {
		long diff1 = (date1.getTime() + TimeZone.getDefault().getOffset(date1.getTime())) / DateConstants.MS_ONE_DAY;
		long diff2 = (date2.getTime() + TimeZone.getDefault().getOffset(date2.getTime())) / DateConstants.MS_ONE_DAY;
		return diff1 == diff2;
	}

	/**
	 * Same comparison for epoch milliseconds.
	 */
	public static boolean isSameDay(long date1, long date2) {
		long diff1 = (date1 + TimeZone.getDefault().getOffset(date1)) / DateConstants.MS_ONE_DAY;
		long diff2 = (date2 + TimeZone.getDefault().getOffset(date2)) / DateConstants.MS_ONE_DAY;
		return diff1 == diff2;
	}

	/**
	 * Calculates the days between two Date objects.
	 *
	 * @param first
	 *            the first {@link Date}
	 * @param second
	 *            the second {@link Date}
	 * @return returns an int containing the number of days between the two date objects
	 */
	public static int getDaysBetween(@NonNull Date first, @NonNull Date second) {
		// Divides the raw millisecond difference with truncation and no time zone shift. A 36-hour
		// gap gives 1; the result is negative when second is before first.
		return (int) ((second.getTime() - first.getTime()) / DateConstants.MS_ONE_DAY);

	}

	/**
	 * This method will return the day of the week, where 1 = Sunday, 2 = Monday ...
	 *
	 * @param date
	 *            The Date to get the day of the week for.
	 * @return an int representing the day of the week.
	 */
	public static int getDayOfTheWeekFromSunday(@NonNull Date date) {
		// Uses the default time zone and locale.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * This method will return the day of the week, where 1 = Monday, 2 = Tuesday ...
	 *
	 * @param date
	 *            The Date to get the day of the week for.
	 * @return n int representing the day of the week.
	 */
	public static int getDayOfTheWeekFromMonday(@NonNull Date date) {
		int indexFromSunday = getDayOfTheWeekFromSunday(date);
		return weekDayIndexFromSundayToMondayFirst(indexFromSunday);
	}

	/**
	 * Converts day of week from Sunday to Monday based week start index. Monday = 1, Tuesday = 2, ... Sunday = 7
	 *
	 * @param index
	 *            The index to convert.
	 * @return the converted index.
	 */
	public static int weekDayIndexFromSundayToMondayFirst(int index) {
		// Sunday (1) becomes 7 and every other day moves down by one: Monday 2 becomes 1. Values
		// outside 1..7 are simply decremented.
		if (index == 1) {
			index = 7;
		} else {
			index--;
		}
		return index;
	}

	/**
	 * Converts day of week from Monday to Sunday based week start index. Monday = 2, Tuesday = 3, ... Sunday = 1
	 *
	 * @param index
	 *            The index to convert.
	 * @return the converted index.
	 */
	public static int weekDayIndexFromMondayToSundayFirst(int index) {
		// Sunday (7) becomes 1 and every other day moves up by one: Monday 1 becomes 2. Values
		// outside 1..7 are simply incremented.
		if (index == 7) {
			index = 1;
		} else {
			index++;
		}
		return index;
	}

	/**
	 * Two nulls are equal; exactly one null is unequal.
	 */
	public static boolean equals(@Nullable Date a, @Nullable Date b) {
		if (a == null && b != null) {
			return false;
		}
		if (b == null && a != null) {
			return false;
		}
		if (a == null) {
			return true;
		}
		if (b == null) {
			return true;
		}

		return a.equals(b);
	}
}
