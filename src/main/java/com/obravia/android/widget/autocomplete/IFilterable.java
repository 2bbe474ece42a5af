package com.obravia.android.widget.autocomplete;

public interface IFilterable {

	/**
	 * Checks if given constraint is contained
	 * @param constraint to be tested
	 * @return true if constraint is meet
	 */
	boolean contains(CharSequence constraint);
	
}
