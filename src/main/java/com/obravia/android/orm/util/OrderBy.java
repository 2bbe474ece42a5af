package com.obravia.android.orm.util;

import android.support.annotation.NonNull;

/**
 * An ORDER BY term: a column and its {@link Order}.
 */
public class OrderBy {

    @NonNull
    private String mColumnName;

    @NonNull
    private Order mOrder;

    public OrderBy(@NonNull String columnName, @NonNull Order order) {
        mColumnName = columnName;
        mOrder = order;
    }

    @Override
    public String toString() {
        return mColumnName + " " + mOrder.name();
    }
}
