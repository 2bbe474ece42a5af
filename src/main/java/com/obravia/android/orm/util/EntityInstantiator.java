/*
 * Builds an entity from the current row of a cursor, guided by an entity description. fromCursor
 * creates the object through its no-argument constructor, fills every column through a setter or
 * the field, then fills relations: one-to-many collections keyed by the entity's id and
 * many-to-one references keyed by an id the entity already holds, each either wrapped for lazy
 * loading or fetched at once. Post-load methods run last. Most reflection failures are logged
 * through the manager's logger when one is set and the step is skipped, so a partly filled entity
 * can come back.
 */
package com.obravia.android.orm.util;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.orm.base.BaseDatabaseManager;
import com.obravia.android.orm.base.BaseEntity;
import com.obravia.android.orm.base.BaseRepository;
import com.obravia.android.orm.base.LazyEntity;
import com.obravia.android.orm.base.LazyList;
import com.obravia.android.orm.logging.Logger;
import com.obravia.android.orm.serializer.core.SerializableFieldType;
import com.obravia.android.orm.serializer.core.SerializableFloatFieldType;
import com.obravia.android.orm.serializer.core.SerializableIntegerFieldType;
import com.obravia.android.orm.serializer.core.SerializableRealFieldType;
import com.obravia.android.orm.serializer.core.SerializableTextFieldType;
import com.obravia.android.orm.spec.ColumnSpec;
import com.obravia.android.orm.spec.EntitySpec;
import com.obravia.android.orm.spec.ManyToOneSpec;
import com.obravia.android.orm.spec.OneToManySpec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * EntityInstantiator
 */
public class EntityInstantiator {

    /**
     * Typed as Object so that passing it to invoke supplies one null argument; a bare null literal
     * would be taken as a null argument array, meaning no arguments at all.
     */
    public static final Object nullObject = null;

    @Nullable
    public static <T extends BaseEntity> T fromCursor(@NonNull BaseDatabaseManager dbManager, @NonNull EntitySpec entitySpec, @NonNull Cursor c, @NonNull Class<T> type){
        T object = null;
        try {
            object = type.newInstance();
        } catch (InstantiationException e) {
            Logger logger = dbManager.getLogger();
            if(logger!=null){
                logger.onLogThrowable(e);
            }
            // Failing to instantiate is fatal: it is logged, then rethrown unchecked carrying only
            // the message.
            throw new RuntimeException(e.getMessage());
        } catch (IllegalAccessException e) {
            Logger logger = dbManager.getLogger();
            if(logger!=null){
                logger.onLogThrowable(e);
            }
        }
        // Null here only after an access failure during instantiation, in which case null is
        // returned without reading the cursor.
        if(object != null) {
            // Columns load before relations, since the relation steps read getId() and the
            // mappedBy fields of the object.
            for (ColumnSpec column : entitySpec.columns) {
                loadColumnIntoObject(object, dbManager, c, column);
            }

            for (OneToManySpec spec : entitySpec.oneToMany) {
                try {
                    if (spec.lazy) {
                        // The lazy path stores a LazyList holding the manager, spec and id,
                        // deferring the query.
                        spec.field.set(object, new LazyList<>(dbManager, spec, object.getId()));
                    } else {
                        // The eager path queries the target repository now with a one-entry filter
                        // from the mappedBy name to this entity's id, so each loaded entity issues
                        // its own query.
                        HashMap<String, String> filter = new HashMap<>();
                        filter.put(spec.mappedBy, object.getId());
                        BaseRepository<? extends BaseEntity> repo = dbManager.getRepository(spec.targetEntity);
                        spec.field.set(object, repo.findBy(filter));
                    }
                } catch (IllegalAccessException e) {
                    Logger logger = dbManager.getLogger();
                    if(logger!=null){
                        logger.onLogThrowable(e);
                    }
                }
            }

            for (ManyToOneSpec spec : entitySpec.manyToOne) {
                try {
                    // The foreign id comes from the entity's own mappedBy field; when it is null
                    // the reference field is left untouched.
                    Object mappedValue = spec.mappedByField.get(object);
                    if (mappedValue != null) {
                        // String.valueOf turns a numeric id such as 7 into "7", the form
                        // LazyEntity and findById take here.
                        String lazyId = String.valueOf(mappedValue);
                        if (spec.lazy) {
                            spec.field.set(object, new LazyEntity<>(dbManager, spec, lazyId));
                        } else {
                            BaseRepository<? extends BaseEntity> repo = dbManager.getRepository(spec.targetEntity);
                            spec.field.set(object, repo.findById(lazyId));
                        }
                    }
                } catch (IllegalAccessException e) {
                    
                }
            }

            // Post-load methods are called with no arguments after all fields and relations are
            // set; any exception they throw is ignored.
            if (entitySpec.postLoads != null) {
                for (Method m : entitySpec.postLoads) {
                    try {
                        m.invoke(object);
                    } catch (Exception e) {

                    }
                }
            }
        }

        return object;
    }

    private static void loadColumnIntoObject(@NonNull BaseEntity object, @NonNull BaseDatabaseManager dbManager, @NonNull Cursor c, @NonNull ColumnSpec column){
        // The index is looked up by name on each call and stored on the ColumnSpec; -1 means the
        // cursor lacks this column, which is then skipped and keeps its current value.
        column.cursorIndex = c.getColumnIndex(column.columnName);
        if (column.cursorIndex != -1) {
            try {
                // The serializer is chosen by the column's declared type class; with none
                // registered only a message is logged and the field stays unset.
                SerializableFieldType<?, ?> fieldType = dbManager.findSerializableFieldType(column.typeClass);
                if (fieldType == null) {
                    Logger logger = dbManager.getLogger();
                    if (logger != null) {
                        logger.onLogMessage("Unknown columntype: " + column.type + " for column " + column.name);
                    }
                } else if (c.isNull(column.cursorIndex)) {
                    // A setter, when present, is preferred over writing the field directly; every
                    // branch below makes the same choice. For a primitive-typed setter or field,
                    // setting null throws IllegalArgumentException, which is logged below and
                    // leaves the value unchanged.
                    if (column.setter != null) {
                        column.setter.invoke(object, nullObject);
                    } else {
                        column.field.set(object, null);
                    }
                } else if (SerializableTextFieldType.class.isAssignableFrom(fieldType.getClass())) {
                    SerializableTextFieldType<?> textFieldType = (SerializableTextFieldType<?>) fieldType;
                    String stringValue = c.getString(column.cursorIndex);
                    if (column.setter != null) {
                        column.setter.invoke(object, textFieldType.deserialize(stringValue));
                    } else {
                        column.field.set(object, textFieldType.deserialize(stringValue));
                    }
                } else if (SerializableIntegerFieldType.class.isAssignableFrom(fieldType.getClass())) {
                    SerializableIntegerFieldType<?> intFieldType = (SerializableIntegerFieldType<?>) fieldType;
                    Integer intValue = c.getInt(column.cursorIndex);
                    if (column.setter != null) {
                        column.setter.invoke(object, intFieldType.deserialize(intValue));
                    } else {
                        column.field.set(object, intFieldType.deserialize(intValue));
                    }
                } else if (SerializableRealFieldType.class.isAssignableFrom(fieldType.getClass())) {
                    SerializableRealFieldType<?> realFieldType = (SerializableRealFieldType<?>) fieldType;
                    Double realValue = c.getDouble(column.cursorIndex);
                    if (column.setter != null) {
                        column.setter.invoke(object, realFieldType.deserialize(realValue));
                    } else {
                        column.field.set(object, realFieldType.deserialize(realValue));
                    }
                } else if (SerializableFloatFieldType.class.isAssignableFrom(fieldType.getClass())) {
                    Object floatValue = ((SerializableFloatFieldType<?>) fieldType).deserialize(c.getFloat(column.cursorIndex));
                    if (column.setter != null) {
                        column.setter.invoke(object, floatValue);
                    } else {
                        column.field.set(object, floatValue);
                    }
                }
            } catch (InvocationTargetException e) {
                Logger logger = dbManager.getLogger();
                if (logger != null) {
                    logger.onLogThrowable(e);
                }
            } catch (IllegalArgumentException e) {
                Logger logger = dbManager.getLogger();
                if (logger != null) {
                    logger.onLogThrowable(e);
                }
            } catch (IllegalAccessException e) {
                Logger logger = dbManager.getLogger();
                if (logger != null) {
                    logger.onLogThrowable(e);
                }
            }
        }
    }
}
