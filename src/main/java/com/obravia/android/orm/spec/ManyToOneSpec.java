package com.obravia.android.orm.spec;

import android.support.annotation.NonNull;

import com.obravia.android.orm.annotation.ManyToOne;
import com.obravia.android.orm.base.BaseEntity;
import com.obravia.android.orm.base.LazyEntity;
import com.obravia.android.orm.util.InvalidEntityException;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;

/**
 * An relation between two entities
 * A dynamic entry in a parents list of "many side entities"
 */
public class ManyToOneSpec {
	
	public boolean lazy;
	
    @NonNull
	public static ManyToOneSpec from(Class<? extends BaseEntity> entity, ManyToOne anno, @NonNull Field field) {
		final ManyToOneSpec mto = new ManyToOneSpec();
		
        mto.field = field;
        // Any LazyEntity subtype counts as lazy.
        mto.lazy = LazyEntity.class.isAssignableFrom(field.getType());
		
		// target entity type of the lazy entity wrapper
		if(!BaseEntity.class.equals(anno.targetEntity())) {
			mto.targetEntity = anno.targetEntity();
		} else {
			try {
				// For a lazy field the first type argument is the target, so LazyEntity<Customer>
				// gives Customer. A raw LazyEntity fails the cast and becomes
				// InvalidEntityException.
				mto.targetEntity = mto.lazy
						? (Class) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0]
						: (Class<? extends BaseEntity>) field.getType();
			} catch(ClassCastException cce) {
				throw new InvalidEntityException();
			} catch(IndexOutOfBoundsException cce) {
				throw new InvalidEntityException();
			}
		}
		
		// mapped by: a field of any access, declared by the entity or by one of its superclasses
		for(Class<?> owner = entity; mto.mappedByField == null; owner = owner.getSuperclass()) {
			if(owner == null) {
				// no field matches
				throw new InvalidEntityException();
			}
			try {
				mto.mappedByField = owner.getDeclaredField(anno.mappedBy());
				// Allows reflective access to private mappedBy fields.
				mto.mappedByField.setAccessible(true);
			} catch(NoSuchFieldException e) {
				// look further up
			}
		}
		return mto;
	}
	
	// by entity
	public Field field;
	
	/** entity type **/
	public Class<? extends BaseEntity> targetEntity;
	// by target entity
	public Field mappedByField;
}
