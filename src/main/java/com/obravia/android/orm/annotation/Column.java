/*
 * Marks a field for the ORM, kept at run time so it can be read by reflection, with a column name,
 * nullability and version.
 */
package com.obravia.android.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( ElementType.FIELD )
@Retention( RetentionPolicy.RUNTIME )
@Inherited
public @interface Column
{
    /** column name; empty: the field's name */
    String name() default "";

    boolean nullable() default true;

    Version version() default @Version;
}
