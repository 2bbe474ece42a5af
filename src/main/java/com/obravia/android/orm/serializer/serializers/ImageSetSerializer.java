/*
 * Converts an ImageSet to JSON object text and back, and reads each stored value as a string.
 */
package com.obravia.android.orm.serializer.serializers;

import com.obravia.android.orm.serializer.core.SerializableTextFieldType;
import com.obravia.android.orm.type.ImageSet;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializer for {@link ImageSet}
 */
public class ImageSetSerializer extends SerializableTextFieldType<ImageSet> {

    @SuppressWarnings("rawtypes")
    @Override
    public ImageSet deserialize(String data) {
        ImageSet set = new ImageSet();
        JSONObject jsonObj;
        try {
            // If the text is not valid JSON, the catch returns the set empty.
            jsonObj = new JSONObject(data);
            Iterator it = jsonObj.keys();
            while (it.hasNext()) {
                String key = it.next().toString();
                // A failing getString ends the loop through the catch, and the set keeps the
                // entries read so far.
                set.put(key, jsonObj.getString(key));
            }
        } catch (JSONException e) {
        }
        return set;
    }

    @SuppressWarnings("unchecked")
    @Override
    public String serialize(Object data) {
        ImageSet set = (ImageSet) data;
        JSONObject jsonObject = new JSONObject(set);
        return jsonObject.toString();
    }

    @Override
    public boolean canSerialize(Class<?> clazz) {
        // Only the exact ImageSet class matches, not its subclasses.
        return ImageSet.class.equals(clazz);
    }

}
