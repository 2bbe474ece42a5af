package com.obravia.android.orm.annotation;

import com.obravia.android.orm.base.BaseRepository;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( ElementType.TYPE )
@Retention( RetentionPolicy.RUNTIME )
@Inherited
public @interface Entity
{
    /** table name; empty: the class's simple name */
    String name() default "";

    /** repository of the entity; none given: a plain BaseRepository */
    Class<? extends BaseRepository> repositoryClass() default BaseRepository.class;
}
