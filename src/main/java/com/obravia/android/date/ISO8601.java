package com.obravia.android.date;

import android.support.annotation.NonNull;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Parses ISO 8601 date-times, such as 2015-06-01T10:20:30Z or 2015-06-01T10:20:30.250+02:00.
 */
public class ISO8601 {
	/**
	 * @param iso8601string
	 *            a date-time with <c>Z</c> or an offset, with or without milliseconds
	 * @return a {@link Calendar} set to the given time
	 * @throws ParseException
	 *             if the text is no such date-time
	 */
	@NonNull
	public static Calendar toCalendar(@NonNull String iso8601string) throws ParseException {
		String s = iso8601string.trim().replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
		SimpleDateFormat format = new SimpleDateFormat(s.indexOf('.') >= 0 ? "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
				: "yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date date = format.parse(s, position);
		if (date == null || position.getIndex() != s.length()) {
			throw new ParseException("Not an ISO 8601 date-time: " + iso8601string, position.getErrorIndex());
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}
}
