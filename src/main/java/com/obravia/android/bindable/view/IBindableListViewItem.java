package com.obravia.android.bindable.view;

/**
 * A list item view that shows the item a bindable adapter hands it, with the item's position.
 */
public interface IBindableListViewItem {
    void bind(Object data, int position);
}
