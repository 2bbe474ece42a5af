/*
 * Excludes rows whose column contains the value as a substring, using NOT LIKE with the value
 * wrapped in percent wildcards as a bound argument.
 */
package com.obravia.android.orm.query.filter;

public class NotContainsFilter implements IFilter {

	private String mContainsColumn;
	private String mContainsValue;

	public NotContainsFilter(String containsColumn, String containsValue) {
		mContainsColumn = containsColumn;
		mContainsValue = containsValue;
	}

	@Override
	public String getSelectionString() {
		return mContainsColumn + " NOT LIKE ?";
	}

	@Override
	public Object[] getValues() {
		return new String[] { "%" + mContainsValue + "%" };
	}

}
