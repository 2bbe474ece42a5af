package com.obravia.android.text.linkify;

import android.os.Parcel;
import android.view.View;

/**
 * A clickable URL span whose click goes through {@link #onClick(View, String)}, so that a subclass can handle it.
 */
public class URLSpan extends android.text.style.URLSpan {

    public URLSpan(String url) {
        super(url);
    }

    public URLSpan(Parcel src) {
        super(src);
    }

    @Override
    public void onClick(View widget) {
        onClick(widget, getURL());
    }

    /**
     * On Click listener for URLs: opens the URL.
     *
     * @param widget the view that contains the URLs
     * @param url    the actual url text
     */
    public void onClick(View widget, String url) {
        super.onClick(widget);
    }
}
