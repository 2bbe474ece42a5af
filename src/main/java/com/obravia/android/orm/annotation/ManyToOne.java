/*
 * Field annotation kept at runtime that marks a many-to-one link, naming the target entity type,
 * which defaults to BaseEntity, and a required mappedBy value.
 */
package com.obravia.android.orm.annotation;

import com.obravia.android.orm.base.BaseEntity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( ElementType.FIELD )
@Retention( RetentionPolicy.RUNTIME )
@Inherited
public @interface ManyToOne
{
    Class<? extends BaseEntity> targetEntity() default BaseEntity.class;

    String mappedBy();
}
