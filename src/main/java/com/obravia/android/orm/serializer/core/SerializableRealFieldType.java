/*
 * Abstract base that fixes the stored form of a serializer to Double.
 */
package com.obravia.android.orm.serializer.core;

public abstract class SerializableRealFieldType<Type> extends SerializableFieldType<Type, Double> {
}
