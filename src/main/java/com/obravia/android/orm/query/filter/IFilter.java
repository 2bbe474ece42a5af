/*
 * Pairs a SQL selection fragment with the arguments bound to its placeholders.
 */
package com.obravia.android.orm.query.filter;

public interface IFilter {
	
	public String getSelectionString();

	public Object[] getValues();

}
