/*
 * Passes String values through unchanged in both directions and matches only the String class.
 */
package com.obravia.android.orm.serializer.serializers;

import com.obravia.android.orm.serializer.core.SerializableTextFieldType;

/**
 * Serializer for simple String objects
 * */
public class StringSerializer extends SerializableTextFieldType<String> {

	@Override
	public String deserialize(String data) {
		return data;
	}

	@Override
	public String serialize(Object data) {
		// The cast lets null through and throws ClassCastException for any object that is not a
		// String.
		return (String) data;
	}

	@Override
	public boolean canSerialize(Class<?> clazz) {
		return String.class.equals(clazz);
	}

}
