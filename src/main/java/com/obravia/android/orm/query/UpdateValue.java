/*
 * Pairs one column name with its new value, kept as a string; BuilderQuery.set creates one per
 * call and passes the collected list to QueryBuilder.
 */
package com.obravia.android.orm.query;

import android.support.annotation.NonNull;

/**
 * Represents a single update value with its value and related column.
 */
public class UpdateValue {
    @NonNull
    private String mColumnName;
    @NonNull
    private String mColumnValue;

    public UpdateValue(@NonNull String columnName, @NonNull String columnValue) {
        mColumnName = columnName;
        mColumnValue = columnValue;
    }

    @NonNull
    public String getColumnName() {
        return mColumnName;
    }

    @NonNull
    public String getColumnValue() {
        return mColumnValue;
    }
}
