/*
 * Presents several section adapters as one flat list in which each section shows a header row
 * followed by its own rows. Sections are keyed by their header data and kept in insertion order,
 * with a parallel header adapter that renders the header rows. Each position-based method walks
 * the sections in order and subtracts each section's size plus one, so every lookup takes time
 * proportional to the number of sections.
 */
package com.obravia.android.bindable.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

public class SeperatedBindableAdapter<T, U> extends BaseAdapter {

	/**
	 * The view type of header rows; section row types are shifted to start at 1 so they never
	 * collide with it.
	 */
	public static int TYPE_SECTION_HEADER = 0;

	protected BindableViewArrayAdapter<T> headers;
	/**
	 * Insertion order matters: the k-th key here must match index k in headers, which getView uses
	 * to render header rows.
	 */
	protected Map<T, BindableViewAdapter<U>> sections = new LinkedHashMap<T, BindableViewAdapter<U>>();
	private int headerResource;

	public SeperatedBindableAdapter(Context context,
			int headerResource) {
		headers = new BindableViewArrayAdapter<T>(context,
				headerResource);
	}

	/**
	 * Adds the header to both structures so the two orders stay in step.
	 */
	public void addSection(T headerData, BindableViewAdapter<U> adapter) {
		headers.add(headerData);
		sections.put(headerData, adapter);
	}

	public void removeSection(T headerData) {
		headers.getCollection().remove(headerData);
		sections.remove(headerData);
	}

	public BindableViewArrayAdapter getHeaders() {
		return headers;
	}

	public BindableViewAdapter<U> getSection(T key) {
		return sections.get(key);
	}

	public boolean hasSection(T headerData) {
		return headers.getCollection().contains(headerData);
	}

	/**
	 * Example: with section A of 2 rows and section B of 3, position 0 is A's header, positions
	 * 1–2 are A's rows, 3 is B's header and 4 is B's row 0.
	 */
	public Object getItem(int position) {
		for (Object section : this.sections.keySet()) {
			BindableViewAdapter<U> adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			if (position == 0)
				return section;
			if (position < size)
				return adapter.getItem(position - 1);

			position -= size;
		}
		return null;
	}

	@Override
	public int getCount() {
		int total = 0;
		for (BindableViewAdapter<U> adapter : sections.values())
			total += adapter.getCount() + 1;
		return total;
	}

	@Override
	public int getViewTypeCount() {
		int total = 1;
		for (Adapter adapter : sections.values())
			total += adapter.getViewTypeCount();
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		// Running offset: if A reports 2 view types, its rows map to types 1–2 and B's start at 3,
		// matching getViewTypeCount.
		int type = 1;
		for (Object section : this.sections.keySet()) {
			BindableViewAdapter<U> adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			if (position == 0)
				return TYPE_SECTION_HEADER;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);

			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	public boolean areAllItemsSelectable() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return (getItemViewType(position) != TYPE_SECTION_HEADER);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionnum = 0;
		for (Object section : this.sections.keySet()) {
			BindableViewAdapter<U> adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			// The header adapter is indexed by section number, not by flat position.
			if (position == 0)
				return headers.getView(sectionnum, convertView, parent);
			if (position < size)
				return adapter.getView(position - 1, convertView, parent);

			// otherwise jump into next section
			position -= size;
			sectionnum++;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
