/*
 * Stores a Color as its integer from getColor and rebuilds it through the Color integer
 * constructor.
 */
package com.obravia.android.orm.serializer.serializers;

import com.obravia.android.graphics.Color;
import com.obravia.android.orm.serializer.core.SerializableIntegerFieldType;

/**
 * Serializer for {@link Color}
 */
public class ColorSerializer extends SerializableIntegerFieldType<Color> {

    @Override
    public Color deserialize(Integer data) {
        return new Color(data);
    }

    @Override
    public Integer serialize(Object data) {
        // Null maps to a null column value instead of being cast.
        return data != null ? ((Color) data).getColor() : null;
    }

    @Override
    public boolean canSerialize(Class<?> clazz) {
        return Color.class.equals(clazz);
    }

}
