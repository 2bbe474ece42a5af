package com.obravia.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;

/**
 * Cursor adapter that remembers which rows start a new section
 */
abstract public class SectionedCursorAdapter extends CursorAdapter {
	/**
	 * Must stay 0: a new int array starts zeroed, so every row begins unknown.
	 */
	private final static int STATE_UNKNOWN = 0;

	private final static int STATE_SECTIONED_CELL = 1;

	private final static int STATE_REGULAR_CELL = 2;

	/** Position instances are not shared between ListViews, so states must be kept for each CursorAdapter */
	private int[] mCellStates;

	public SectionedCursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		// One slot per row. The array is rebuilt whenever the cursor or its data changes, so
		// cached states never outlive the rows they describe.
		mCellStates = (c == null) ? null : new int[c.getCount()];
	}

	public SectionedCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		mCellStates = (c == null) ? null : new int[c.getCount()];
	}

	/**
	 * Reset the cell section states
	 */
	@Override
	public Cursor swapCursor(Cursor newCursor) {
		mCellStates = (newCursor == null) ? null : new int[newCursor.getCount()];
		return super.swapCursor(newCursor);
	}

	/**
	 * Reset the cell section states when the cursor's data changes (requery, content observer)
	 */
	@Override
	public void notifyDataSetChanged() {
		mCellStates = (getCursor() == null) ? null : new int[getCursor().getCount()];
		super.notifyDataSetChanged();
	}

	/**
	 * To implement: tells if the section header must be displayed
	 *
	 * @param   cursor items
	 *
	 * @return  true if the section header must be displayed false otherwise
	 */
	abstract protected boolean testSectionHeader(Cursor cursor);

	/**
	 * Some caching to remember which cells require a section and which don't. It's really important to cache the result
	 * of testSectionHeader because this allows us to avoid to check if a section is required.
	 */
	protected boolean hasSectionHeader(Cursor cursor) {
		boolean hasHeader;

		// Do we know if the cursor position requires a header ?
		final int position = cursor.getPosition();
		// Needs a non-null cursor; position indexes the array sized from its count.
		switch (mCellStates[position]) {
			case STATE_REGULAR_CELL:
				hasHeader = false;
			break;

			case STATE_SECTIONED_CELL:
				hasHeader = true;
			break;

			// Row 0 always gets a header without calling testSectionHeader. Either result is
			// cached so later binds skip the test.
			case STATE_UNKNOWN:
			default:

				// Is it the first one in the cursor -> need a header
				if (position == 0)
					hasHeader = true;

				// if not, should we display a header
				else
					hasHeader = testSectionHeader(cursor);

				mCellStates[position] = hasHeader ? STATE_SECTIONED_CELL : STATE_REGULAR_CELL;
			break;
		}

		return hasHeader;
	}
}
