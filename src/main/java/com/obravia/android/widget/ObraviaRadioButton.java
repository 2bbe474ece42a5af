package com.obravia.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Html;
import android.util.AttributeSet;

import com.obravia.android.core.R;
import com.obravia.android.text.TypefaceUtil;

/**
 * The ObraviaRadioButton replacement for the native Android {@link AppCompatRadioButton} which sets a special
 * typeface on the {@link AppCompatRadioButton}. The typeface is defined in an XML attribute named 'typeface'.
 */
public class ObraviaRadioButton extends AppCompatRadioButton {

    private boolean mCheckableOnClick = true;
    private boolean mBlockToggle      = false;


    public ObraviaRadioButton(Context context) {
        super(context);
        construct(context, null, 0);
    }


    public ObraviaRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        construct(context, attrs, defStyle);
    }


    public ObraviaRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        construct(context, attrs, 0);
    }


    /**
     * Reads the ObraviaTextView attributes and applies the typeface before the html text. The
     * array is recycled even if loading a font throws.
     */
    private void construct(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ObraviaTextView, defStyle, 0);
        try {
            String font = typedArray.getString(R.styleable.ObraviaTextView_typeface);
            if (font != null) {
                setTypeface(TypefaceUtil.load(context, font));
            }
            String html = typedArray.getString(R.styleable.ObraviaTextView_html);
            if (html != null) {
                setHtml(html);
            }
        } finally {
            typedArray.recycle();
        }
    }


    /**
     * Set text as HTML.
     *
     * @param message (what would normally be set as text).
     */
    public void setHtml(String message) {
        super.setText(Html.fromHtml(message));
    }


    /**
     * Set this radio button to be checkable on click or not.
     *
     * @param checkableOnClick Whether to allow a click to change the state to toggled
     */
    public void setCheckableOnClick(boolean checkableOnClick) {
        mCheckableOnClick = checkableOnClick;
    }


    @Override
    public boolean performClick() {
        // True only while super.performClick() runs, so click listeners still fire but the
        // toggle() it calls is skipped. toggle() called directly elsewhere still changes the
        // state.
        mBlockToggle = !mCheckableOnClick;
        boolean superResult = super.performClick();
        mBlockToggle = false;
        return superResult;
    }


    @Override
    public void toggle() {
        // The checked state changes unless a click is in progress with checkable-on-click turned
        // off.
        if (!mBlockToggle) {
            super.toggle();
        }
    }
}
