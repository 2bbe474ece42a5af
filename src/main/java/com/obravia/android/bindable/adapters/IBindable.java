/*
 * Declares the view type that a multi-layout adapter uses to pick a layout.
 */
package com.obravia.android.bindable.adapters;

public interface IBindable {
    int getViewType();
}
