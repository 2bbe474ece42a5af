/*
 * A GridView whose edge-effect color comes from the edgeeffect_color attribute of the
 * ObraviaListView styleable. It hands the superclass a ContextWrapperEdgeEffect wrapping the given
 * context, gives that wrapper this view in init, and sends every color change through the wrapper.
 */
package com.obravia.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.GridView;

import com.obravia.android.core.R;

public class ObraviaGridView extends GridView {

    private int mEdgeColor = Color.WHITE;

    public ObraviaGridView(Context context, AttributeSet attrs) {
        // The wrapper must reach super so that getContext() returns it, because init and
        // setEdgeEffectColor cast getContext() back to ContextWrapperEdgeEffect.
        super(new ContextWrapperEdgeEffect(context), attrs);
        init(context, attrs);
    }

    public ObraviaGridView(Context context, AttributeSet attrs, int defStyle) {
        super(new ContextWrapperEdgeEffect(context), attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        ((ContextWrapperEdgeEffect) getContext()).setEdgeEffectView(this);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ObraviaListView, 0, 0);
            mEdgeColor = a.getColor(R.styleable.ObraviaListView_edgeeffect_color, Color.WHITE);

            a.recycle();
        }

        // White is both the default and the "unset" marker, so an attribute that explicitly asks
        // for white is never passed to the wrapper.
        if (mEdgeColor != Color.WHITE) {
            setEdgeEffectColor(mEdgeColor);
        }
    }


    /**
     * Sends the color to the wrapper instead of the framework's own edge effect.
     */
    @Override
    public void setEdgeEffectColor(int color) {
        ((ContextWrapperEdgeEffect) getContext()).setEdgeEffectColor(color);
    }
}
