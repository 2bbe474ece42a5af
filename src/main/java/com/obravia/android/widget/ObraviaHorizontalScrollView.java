/*
 * Adds nothing to HorizontalScrollView, and its one constructor takes the context and XML
 * attributes that a layout inflater passes.
 */
package com.obravia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The {@link HorizontalScrollView} that {@link LayoutInflaterFactory} inflates.
 */
public class ObraviaHorizontalScrollView extends HorizontalScrollView {

    public ObraviaHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
