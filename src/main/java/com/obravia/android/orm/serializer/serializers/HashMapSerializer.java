/*
 * Converts a HashMap to JSON object text and back, using org.json in both directions.
 */
package com.obravia.android.orm.serializer.serializers;

import com.obravia.android.orm.serializer.core.SerializableTextFieldType;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializer for {@link HashMap}
 */
public class HashMapSerializer extends SerializableTextFieldType<HashMap> {

    @SuppressWarnings("rawtypes")
    @Override
    public HashMap deserialize(String data) {
        HashMap set = new HashMap<>();
        JSONObject jsonObj;
        try {
            // If the text is not valid JSON, the catch returns the map empty.
            jsonObj = new JSONObject(data);
            Iterator it = jsonObj.keys();
            while (it.hasNext()) {
                String key = it.next().toString();
                // Values keep their parsed JSON types, so a nested object stays a JSONObject and
                // is not turned into a map.
                set.put(key, jsonObj.get(key));
            }
        } catch (JSONException e) {
        }
        return set;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public String serialize(Object data) {
        HashMap set = (HashMap) data;
        JSONObject jsonObject = new JSONObject(set);
        return jsonObject.toString();
    }

    @Override
    public boolean canSerialize(Class<?> clazz) {
        // Matches HashMap and any of its supertypes, such as Map or Object, because the check runs
        // from clazz toward HashMap.
        return clazz.isAssignableFrom(HashMap.class);
    }

}
