/*
 * Adds nothing to SwipeRefreshLayout, and its only constructor takes the context and XML
 * attributes, so it is built from layouts.
 */
package com.obravia.android.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The {@link SwipeRefreshLayout} that {@link LayoutInflaterFactory} inflates.
 */
public class ObraviaSwipeRefreshLayout extends SwipeRefreshLayout {

    public ObraviaSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
