package com.obravia.android.orm.serializer.core;

/**
 * Serializer to Text Sql types
 *
 * @param <Type> Java-representation type of the data
 */
public abstract class SerializableTextFieldType<Type> extends SerializableFieldType<Type, String> {
}
