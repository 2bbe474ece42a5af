/*
 * Passes Double values through unchanged in both directions.
 */
package com.obravia.android.orm.serializer.serializers;

import com.obravia.android.orm.serializer.core.SerializableRealFieldType;

/**
 * Serializer for {@link Double}
 */
public class DoubleSerializer extends SerializableRealFieldType<Double> {

    @Override
    public Double deserialize(Double data) {
        return data;
    }

    @Override
    public Double serialize(Object data) {
        // A value that isn't a Double throws ClassCastException; null passes through.
        return (Double) data;
    }

    /**
     * Matches both the boxed and the primitive double field types.
     */
    @Override
    public boolean canSerialize(Class<?> clazz) {
        return Double.class.equals(clazz) || double.class.equals(clazz);
    }

}
