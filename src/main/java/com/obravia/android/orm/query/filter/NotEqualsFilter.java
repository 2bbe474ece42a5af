/*
 * Builds a "column != ?" clause with one placeholder, and returns every value given to the
 * constructor as bind arguments.
 */
package com.obravia.android.orm.query.filter;

public class NotEqualsFilter implements IFilter {

	private String mColumnName;
	private String[] mValues;

	public NotEqualsFilter(String columnName, String... values) {
		mColumnName = columnName;
		mValues = values;
	}

	@Override
	public String getSelectionString() {
		return mColumnName + " != ?";
	}

	@Override
	public Object[] getValues() {
		return mValues;
	}

}
