/*
 * Stores a Long as its decimal text and parses it back.
 */
package com.obravia.android.orm.serializer.serializers;

import com.obravia.android.orm.serializer.core.SerializableTextFieldType;

/**
 * Serializer for {@link Long}
 */
public class LongSerializer extends SerializableTextFieldType<Long> {

    @Override
    public Long deserialize(String data) {
        // parseLong throws NumberFormatException for null or non-numeric text.
        return Long.parseLong(data);
    }

    @Override
    public String serialize(Object data) {
        // Null becomes the text "null" through string concatenation.
        return data + "";
    }

    @Override
    public boolean canSerialize(Class<?> clazz) {
        return Long.class.equals(clazz);
    }

}
