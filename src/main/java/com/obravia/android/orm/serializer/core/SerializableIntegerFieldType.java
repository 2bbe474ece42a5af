package com.obravia.android.orm.serializer.core;

/**
 * FieldType that serializes an Object into INTEGER or vice versa.
 *
 * @param <Type> Java-representation type of the data
 */
public abstract class SerializableIntegerFieldType<Type> extends SerializableFieldType<Type, Integer> {

}
