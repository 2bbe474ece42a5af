package com.obravia.android.orm.query;

import android.support.annotation.NonNull;

public class GroupBy {
    @NonNull
    private String[] mColumnNamess;

    public GroupBy(@NonNull String[] columnNames) {
        mColumnNamess = columnNames;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String columnName;

        for (int i = 0; i < mColumnNamess.length; i++) {
            columnName = mColumnNamess[i];
            sb.append(columnName);

            if (i < mColumnNamess.length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }
}
