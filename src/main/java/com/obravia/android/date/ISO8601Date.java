/*
 * Holds a time as a long millisecond value. The nested serializer writes it as a decimal string
 * and reads it back through the String constructor.
 */
package com.obravia.android.date;

import com.obravia.android.orm.serializer.core.SerializableTextFieldType;

import java.text.ParseException;

public class ISO8601Date {
	private long value;

	public ISO8601Date(String value) {
		if (value != null) {
			setValue(value);
		} else {
			// Null text gives 0, the same as text that cannot be parsed.
			setValue(0);
		}
	}

	public ISO8601Date(long value) {
		setValue(value);
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	/**
	 * A plain number is kept as it is. Otherwise the text is parsed as ISO 8601, and text that
	 * fails both gives 0.
	 */
	public void setValue(String value) {
		try {
			setValue(Long.parseLong(value));
		} catch (NumberFormatException e) {
			try {
				setValue(ISO8601.toCalendar(value).getTimeInMillis());
			} catch (ParseException cex) {
				setValue(0L);
			}
		}
	}

	public static class ISO8601DateSerializer extends SerializableTextFieldType<ISO8601Date> {
		@Override
		public ISO8601Date deserialize(String data) {
			return new ISO8601Date(data);
		}

		@Override
		public String serialize(Object value) {
			return "" + ((ISO8601Date)value).getValue();
		}

		@Override
		public boolean canSerialize(Class<?> clazz) {
			return ISO8601Date.class.equals(clazz);
		}
	}
}
