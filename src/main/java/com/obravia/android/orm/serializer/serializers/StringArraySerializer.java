/*
 * Stores a String array in a text column as a JSON array and rebuilds it element by element when
 * read back.
 */
package com.obravia.android.orm.serializer.serializers;

import com.obravia.android.orm.serializer.core.SerializableTextFieldType;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serializer for String[]
 */
public class StringArraySerializer extends SerializableTextFieldType<String[]> {

	@Override
	public String[] deserialize(String data) {
		String[] output = null;
		try {
			JSONArray array = new JSONArray(data);
			output = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				output[i] = array.getString(i);
			}
		} catch (JSONException e) {
			// Malformed JSON gives null rather than a partly filled array.
			output = null;
		}
		return output;
	}

	@Override
	public String serialize(Object data) {

		// Any type other than a String array fails this cast, so canSerialize is meant to be
		// checked first.
		String[] strings = (String[])data;

		JSONArray array = new JSONArray();
		for (String item: strings) {
			array.put(item);
		}

		return array.toString();
	}

	@Override
	public boolean canSerialize(Class<?> clazz) {
		return String[].class.isAssignableFrom(clazz);
	}

}
