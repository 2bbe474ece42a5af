package com.obravia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The {@link WebView} that {@link LayoutInflaterFactory} inflates.
 */
public class ObraviaWebView extends WebView {

    public ObraviaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
