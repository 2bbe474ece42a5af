/*
 * Duration constants in seconds and in milliseconds, each unit built by multiplying the one below
 * so the two series stay consistent.
 */
package com.obravia.android.date;

public class DateConstants {
	public static final long S_ONE_SECOND  = 1;
	public static final long S_ONE_MINUTE  = DateConstants.S_ONE_SECOND * 60;
	public static final long S_ONE_HOUR    = DateConstants.S_ONE_MINUTE * 60;
	public static final long S_ONE_DAY     = DateConstants.S_ONE_HOUR * 24;
	/**
	 * One week is 7 × 86,400 = 604,800 seconds.
	 */
	public static final long S_ONE_WEEK    = DateConstants.S_ONE_DAY * 7;

	/**
	 * The millisecond series scales the second series by 1000; for example, MS_ONE_DAY = 1000 × 60
	 * × 60 × 24 = 86,400,000.
	 */
	public static final long MS_ONE_SECOND  = 1000;
	public static final long MS_ONE_MINUTE  = DateConstants.MS_ONE_SECOND * 60;
	public static final long MS_ONE_HOUR    = DateConstants.MS_ONE_MINUTE * 60;
	public static final long MS_ONE_DAY     = DateConstants.MS_ONE_HOUR * 24;
	public static final long MS_ONE_WEEK    = DateConstants.MS_ONE_DAY * 7;

}
