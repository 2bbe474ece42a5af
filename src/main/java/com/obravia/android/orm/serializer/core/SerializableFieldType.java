package com.obravia.android.orm.serializer.core;

/**
 * Basic interface for fields to be serialized for format transformation to and from databases.
 *
 * @param <Type> Original Type
 * @param <SerializedType> Type in Database
 */
public abstract class SerializableFieldType<Type, SerializedType> {

    /**
     * Takes the raw deserialized data from the datastore and exchanges it for the representative data type
     *
     * @param data Deserialized data from the database
     * @return Representative data type used at runtime
     */
    public abstract Type deserialize(SerializedType data);

    /**
     * Takes the representative data type and exchanges it to the raw deserialized data used for inserting the data into the datastore
     *
     * @param data Representative data type used at runtime
     * @return Deserialized data used for inserting into the database
     */
    @SuppressWarnings("unchecked")
    public abstract SerializedType serialize(Object data);

    /**
     * Defines a condition that this serializable is able to serialize a certain class
     *
     * @param clazz The class to ask about support
     * @return true if it can serialize this class
     */
    public abstract boolean canSerialize(Class<?> clazz);

}
