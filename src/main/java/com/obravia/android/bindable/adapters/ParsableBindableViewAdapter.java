package com.obravia.android.bindable.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.obravia.android.bindable.view.IBindableListViewItem;
import com.obravia.android.bindable.view.IBindableView;
import com.obravia.android.collections.observable.IObservableCollection;

/**
 * Adapter that converts each item of a collection&lt;T&gt; into a U through the
 * parse proxy and binds the converted value to the item view.
 *
 * @param <T> The type of object in the collection
 * @param <U> The type the items are converted to before binding
 */
public class ParsableBindableViewAdapter<T, U> extends BindableViewAdapter<T> {

    protected IParseProxy<T, U> parseListener;

    public ParsableBindableViewAdapter(Context context, int viewId, IObservableCollection<T> collection,
                                       IParseProxy<T, U> listener) {
        super(context, viewId, collection);
        this.parseListener = listener;
    }

    public ParsableBindableViewAdapter(Context context, int viewId,
                                       IParseProxy<T, U> listener) {
        super(context, viewId);
        this.parseListener = listener;
    }

    public U getParsedItem(int pos) {
        return parseListener.onParse(pos, getItem(pos));
    }

    @Override
    protected void bind(View view, @NonNull T data, int pos) {
        if (parseListener != null) {
            if (view instanceof IBindableView) {
                ((IBindableView) view).bind(parseListener.onParse(pos, data));
            } else if (view instanceof IBindableListViewItem) {
                ((IBindableListViewItem) view).bind(parseListener.onParse(pos, data), pos);
            }
        }
    }
}
