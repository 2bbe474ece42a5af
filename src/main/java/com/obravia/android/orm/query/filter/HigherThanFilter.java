/*
 * Builds a "column > ?" clause with one placeholder and supplies the single string value bound to
 * it.
 */
package com.obravia.android.orm.query.filter;

public class HigherThanFilter implements IFilter {

	private String mColumnName;
	private String mValue;

	public HigherThanFilter(String columnName, String value) {
		mColumnName = columnName;
		mValue = value;
	}

	@Override
	public String getSelectionString() {
		return mColumnName + " > ?";
	}

	@Override
	public Object[] getValues() {
		return new String[] { mValue };
	}

}
