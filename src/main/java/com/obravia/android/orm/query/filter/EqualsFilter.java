/*
 * Matches rows whose column equals a value, emitting one placeholder and returning the stored
 * values array as its arguments.
 */
package com.obravia.android.orm.query.filter;

public class EqualsFilter implements IFilter {

	private String mColumnName;
	private String[] mValues;

	public EqualsFilter(String columnName, String... values) {
		mColumnName = columnName;
		mValues = values;
	}

	@Override
	public String getSelectionString() {
		return mColumnName + " = ?";
	}

	@Override
	public Object[] getValues() {
		return mValues;
	}

}
