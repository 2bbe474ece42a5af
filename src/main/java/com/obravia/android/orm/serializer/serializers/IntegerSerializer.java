/*
 * Passes Integer values through unchanged in both directions and matches only the Integer class.
 */
package com.obravia.android.orm.serializer.serializers;

import com.obravia.android.orm.serializer.core.SerializableIntegerFieldType;

/**
 * Serializer for all {@link Integer} objects
 * */
public class IntegerSerializer extends SerializableIntegerFieldType<Integer> {

	@Override
	public Integer deserialize(Integer data) {
		return data;
	}

	@Override
	public Integer serialize(Object data) {
		return (Integer) data;
	}

	@Override
	public boolean canSerialize(Class<?> clazz) {
		// The primitive int.class is a different Class object and does not match.
		return Integer.class.equals(clazz);
	}

}
