/*
 * Matches rows whose column IS NOT the given value, binding that value as the clause's single
 * argument.
 */
package com.obravia.android.orm.query.filter;

public class IsNotFilter implements IFilter {

	private String mColumnName;
	private String mValue;

	public IsNotFilter(String columnName, String value) {
		mColumnName = columnName;
		mValue = value;
	}

	@Override
	public String getSelectionString() {
		return mColumnName + " IS NOT ?";
	}

	@Override
	public Object[] getValues() {
		return new String[] { mValue };
	}

}
