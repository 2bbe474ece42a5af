package com.obravia.android.orm.base;

import android.support.annotation.NonNull;

public interface BaseEntity
{
    /**
     * Return the id of the entity.
     *
     * @return String id of the object.
     */
    @NonNull
    String getId();
}
