/*
 * Passes Float values through unchanged in both directions, for fields typed as either boxed Float
 * or primitive float.
 */
package com.obravia.android.orm.serializer.serializers;

import com.obravia.android.orm.serializer.core.SerializableFloatFieldType;

/**
 * Serializer for {@link Float}
 */
public class FloatSerializer extends SerializableFloatFieldType<Float> {

    @Override
    public Float deserialize(Float data) {
        return data;
    }

    @Override
    public Float serialize(Object data) {
        // A non-Float argument throws ClassCastException, and null stays null.
        return (Float) data;
    }

    @Override
    public boolean canSerialize(Class<?> clazz) {
        return Float.class.equals(clazz) || float.class.equals(clazz);
    }

}
