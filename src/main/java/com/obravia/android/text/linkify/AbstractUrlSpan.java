package com.obravia.android.text.linkify;

import android.os.Parcel;
import android.text.ParcelableSpan;
import android.view.View;

/**
 * The extension of URLSpan to gain the ability to control the clicks on the URLs.
 */
public abstract class AbstractUrlSpan extends URLSpan implements ParcelableSpan {

    public AbstractUrlSpan() {
        super("");
    }

    public AbstractUrlSpan(String url) {
        super(url);
    }

    public AbstractUrlSpan(Parcel src) {
        super(src);
    }

    /**
     * On Click listener for URLs
     *
     * @param widget the view that contains the URLs
     * @param url    the actual url text
     */
    public abstract void onClick(View widget, String url);

}
