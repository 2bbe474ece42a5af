/*
 * Checks parsing and serialising of ISO 8601 text and epoch millis, and day, week and difference
 * helpers. One fixed instant with a 250 ms fraction is used throughout, so offsets and dropped
 * fractions show up as exact millisecond differences. One test changes the default time zone and
 * restores it in a finally block.
 */
package com.obravia.android.date;

import org.junit.Test;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class DateTest {

    private static final long JUNE_1_2015 = 1433154030250L; // 2015-06-01T10:20:30.250Z, a Monday

    @Test
    public void iso8601DateFromTextAndMillisAndBack() {
        // The Z form and the +02:00 form name the same instant, so both give the same millis.
        assertEquals(JUNE_1_2015, new ISO8601Date("2015-06-01T10:20:30.250Z").getValue());
        assertEquals(JUNE_1_2015, new ISO8601Date("2015-06-01T12:20:30.250+02:00").getValue());
        // 05:20:30 at -0500 is 10:20:30 UTC. Without a fraction the value is 250 ms below the
        // constant.
        assertEquals(JUNE_1_2015 - 250, new ISO8601Date("2015-06-01T05:20:30-0500").getValue());
        // Text made only of digits is read as epoch millis.
        assertEquals(JUNE_1_2015, new ISO8601Date("" + JUNE_1_2015).getValue());
        // Text that cannot be read yields 0 instead of an exception.
        assertEquals(0L, new ISO8601Date("June 1st").getValue());

        // The serializer writes and reads the millis as decimal text.
        ISO8601Date.ISO8601DateSerializer serializer = new ISO8601Date.ISO8601DateSerializer();
        assertEquals("" + JUNE_1_2015, serializer.serialize(new ISO8601Date(JUNE_1_2015)));
        assertEquals(JUNE_1_2015, serializer.deserialize("" + JUNE_1_2015).getValue());
    }

    @Test
    public void iso8601RejectsOtherText() {
        // Each case throws: a date with no time, month 13, and trailing text after a valid value.
        for (final String bad : new String[] { "2015-06-01", "2015-13-01T10:20:30Z", "2015-06-01T10:20:30Z!" }) {
            assertThrows(ParseException.class, () -> ISO8601.toCalendar(bad));
        }
    }

    @Test
    public void dateUtils() {
        Date monday = new Date(JUNE_1_2015);
        // isSameDay takes Date objects or raw millis, and compares calendar days rather than a
        // 24-hour window.
        assertTrue(DateUtils.isSameDay(monday, new Date(JUNE_1_2015 - 10 * DateConstants.MS_ONE_HOUR)));
        assertFalse(DateUtils.isSameDay(JUNE_1_2015, JUNE_1_2015 + 14 * DateConstants.MS_ONE_HOUR));
        // Six days plus 1 ms counts as 6: only whole days are counted.
        assertEquals(6, DateUtils.getDaysBetween(monday, new Date(JUNE_1_2015 + 6 * DateConstants.MS_ONE_DAY + 1)));

        Calendar local = Calendar.getInstance();
        local.set(2015, Calendar.JUNE, 7, 12, 0); // a Sunday
        // Counted from Sunday, Sunday is 1; counted from Monday it is 7 and Tuesday is 2.
        assertEquals(1, DateUtils.getDayOfTheWeekFromSunday(local.getTime()));
        assertEquals(7, DateUtils.getDayOfTheWeekFromMonday(local.getTime()));
        local.set(Calendar.DAY_OF_MONTH, 2); // a Tuesday
        assertEquals(2, DateUtils.getDayOfTheWeekFromMonday(local.getTime()));
        // Maps a Monday-based index to a Sunday-based one: 7 (Sunday) becomes 1, and 2 (Tuesday)
        // becomes 3.
        assertEquals(1, DateUtils.weekDayIndexFromMondayToSundayFirst(7));
        assertEquals(3, DateUtils.weekDayIndexFromMondayToSundayFirst(2));
    }

    @Test
    public void isSameDayGoesByTheLocalDay() {
        // The default zone is process-wide, so it is saved and restored in finally for the tests
        // that follow.
        TimeZone before = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Brussels")); // 12:20 on June 1, 2015
        try {
            // At 12:20 local time, 12 hours earlier is 00:20 the same day and 12 hours later is
            // 00:20 the next day. The local day, not the UTC day, decides.
            assertTrue(DateUtils.isSameDay(new Date(JUNE_1_2015), new Date(JUNE_1_2015 - 12 * DateConstants.MS_ONE_HOUR)));
            assertFalse(DateUtils.isSameDay(JUNE_1_2015, JUNE_1_2015 + 12 * DateConstants.MS_ONE_HOUR));
        } finally {
            TimeZone.setDefault(before);
        }
    }
}
