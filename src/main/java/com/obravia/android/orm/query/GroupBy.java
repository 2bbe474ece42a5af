/*
 * Joins the column names with commas and no spaces; for example, {"a","b"} gives "a,b" and an
 * empty array gives an empty string.
 */
package com.obravia.android.orm.query;

import android.support.annotation.NonNull;

public class GroupBy {
    @NonNull
    private String[] mColumnNames;

    public GroupBy(@NonNull String[] columnNames) {
        mColumnNames = columnNames;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String columnName;

        for (int i = 0; i < mColumnNames.length; i++) {
            columnName = mColumnNames[i];
            sb.append(columnName);

            if (i < mColumnNames.length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }
}
