package com.obravia.android.orm.spec;

import android.support.annotation.NonNull;

import com.obravia.android.orm.annotation.OneToMany;
import com.obravia.android.orm.base.BaseEntity;
import com.obravia.android.orm.util.InvalidEntityException;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;

/**
 * An relation between two entities
 * A dynamic entry in a parents list of "many side entities"
 */
public class OneToManySpec {
	
	public boolean lazy;

	public String mappedBy;
	
	@NonNull
	public static OneToManySpec from(OneToMany anno, @NonNull Field field) {
		final OneToManySpec otm = new OneToManySpec();
		otm.field = field;
		
		// target entity type of the collection
		if(!BaseEntity.class.equals(anno.targetEntity())) {
			otm.targetEntity = anno.targetEntity();
		} else {
			try {
				otm.targetEntity = (Class) ((ParameterizedType) field
						.getGenericType()).getActualTypeArguments()[0];
			} catch(ClassCastException cce) {
				throw new InvalidEntityException();
			} catch(IndexOutOfBoundsException cce) {
				throw new InvalidEntityException();
			}
		}

        // mapped by
        otm.mappedBy = anno.mappedBy();

        // lazy/eager parameter
        otm.lazy = anno.lazy();
		
		return otm;
	}
	
	// by entity
	public Field field;
	
	/** entity type **/
	public Class<? extends BaseEntity> targetEntity;
}
