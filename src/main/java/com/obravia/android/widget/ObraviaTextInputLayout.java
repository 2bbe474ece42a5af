/*
 * Applies a font named by the XML 'typeface' attribute to a TextInputLayout, loading it through
 * TypefaceUtil; the two XML constructors run this after the superclass has been built.
 */
package com.obravia.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;

import com.obravia.android.core.R;
import com.obravia.android.text.TypefaceUtil;

public class ObraviaTextInputLayout extends TextInputLayout {

    /**
     * Constructor used when creating the layout in code.
     */
    public ObraviaTextInputLayout(Context context) {
        // Without attributes there is nothing to read, so no custom typeface is applied here.
        super(context);
    }


    /**
     * Constructor used when creating the layout in XML.
     */
    public ObraviaTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        construct(context, attrs, 0);
    }


    public ObraviaTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        construct(context, attrs, defStyleAttr);
    }


    private void construct(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ObraviaTextInputLayout, defStyle, 0);
        try {
            // In the layout editor preview the font is not loaded and the default typeface stays.
            if (!isInEditMode()) {
                String font = typedArray.getString(R.styleable.ObraviaTextInputLayout_typeface);
                if (font != null) {
                    setTypeface(TypefaceUtil.load(context, font));
                }
            }
        } finally {
            // Recycling in finally returns the TypedArray even if loading the font throws.
            typedArray.recycle();
        }
    }
}
