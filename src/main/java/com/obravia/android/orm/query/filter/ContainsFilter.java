/*
 * Matches rows whose column contains the value as a substring, using LIKE with the value wrapped
 * in percent wildcards and passed as a bound argument.
 */
package com.obravia.android.orm.query.filter;

public class ContainsFilter implements IFilter {

	private String mContainsColumn;
	private String mContainsValue;

	public ContainsFilter(String containsColumn, String containsValue) {
		mContainsColumn = containsColumn;
		mContainsValue = containsValue;
	}

	@Override
	public String getSelectionString() {
		return mContainsColumn + " LIKE ?";
	}

	@Override
	public Object[] getValues() {
		return new String[] { "%" + mContainsValue + "%" };
	}

}
