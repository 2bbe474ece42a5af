package com.obravia.android.bindable.view;

/**
 * A view that shows the item a bindable adapter hands it.
 */
public interface IBindableView {
    void bind(Object data);
}
