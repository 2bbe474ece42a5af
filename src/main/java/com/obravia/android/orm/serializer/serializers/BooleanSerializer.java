/*
 * Stores a Boolean as the integer 1 or 0.
 */
package com.obravia.android.orm.serializer.serializers;

import com.obravia.android.orm.serializer.core.SerializableIntegerFieldType;

/**
 * Serializer for {@link Boolean}
 */
public class BooleanSerializer extends SerializableIntegerFieldType<Boolean> {

    @Override
    public Boolean deserialize(Integer data) {
        // Any stored value other than 1, such as 2, reads back as false.
        return data == 1;
    }

    @Override
    public Integer serialize(Object data) {
        // Null data fails when unboxed, with a NullPointerException.
        return (Boolean) data ? 1 : 0;
    }

    @Override
    public boolean canSerialize(Class<?> clazz) {
        return Boolean.class.equals(clazz);
    }
}
