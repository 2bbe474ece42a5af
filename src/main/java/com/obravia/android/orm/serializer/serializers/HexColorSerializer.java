/*
 * Stores a Color as a hex string with a "#" prefix and rebuilds it through the Color string
 * constructor.
 */
package com.obravia.android.orm.serializer.serializers;

import com.obravia.android.graphics.Color;
import com.obravia.android.orm.serializer.core.SerializableTextFieldType;

/**
 * Serializer for {@link Color} into a Hex representation
 */
public class HexColorSerializer extends SerializableTextFieldType<Color> {

    @Override
    public Color deserialize(String data) {
        return new Color(data);
    }

    @Override
    public String serialize(Object data) {
        // toHexString drops leading zeros, so a value of 255 becomes "#ff". Null stays null.
        return data != null ? "#" + Integer.toHexString(((Color) data).getColor()) : null;
    }

    @Override
    public boolean canSerialize(Class<?> clazz) {
        return Color.class.equals(clazz);
    }

}
