package com.obravia.android.orm.serializer.core;

/**
 * FieldType that serializes an Object into Float or vice versa,
 * @param <Type> Java-representation type of the data
 */
public abstract class SerializableFloatFieldType<Type> extends SerializableFieldType<Type, Float> {
}
