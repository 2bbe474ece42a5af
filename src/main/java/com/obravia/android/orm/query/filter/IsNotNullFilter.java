/*
 * Matches rows whose column is not null; with no placeholder it returns null values, which
 * AndFilter skips when merging.
 */
package com.obravia.android.orm.query.filter;

public class IsNotNullFilter implements IFilter {

    private String mColumnName;

    public IsNotNullFilter(String columnName) {
        mColumnName = columnName;
    }

    @Override
    public String getSelectionString() {
        return mColumnName + " IS NOT NULL";
    }

    @Override
    public Object[] getValues() {
        return null;
    }

}
