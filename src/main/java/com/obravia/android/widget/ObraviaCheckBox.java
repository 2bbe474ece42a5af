package com.obravia.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.util.AttributeSet;

import com.obravia.android.core.R;
import com.obravia.android.text.TypefaceUtil;

/**
 * Checkbox with the same typeface and html attributes as the other widgets, plus the option to
 * stop a click from changing the checked state.
 */
public class ObraviaCheckBox extends AppCompatCheckBox {

    private boolean mCheckableOnClick = true;
    private boolean mBlockToggle = false;

    /**
     * Constructor
     *
     * @param context Context Mostly the calling Activity
     */
    public ObraviaCheckBox(Context context) {
        super(context);
        construct(context, null, 0);
    }

    public ObraviaCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        construct(context, attrs, defStyle);
    }


    /**
     * Constructor
     *
     * @param context Context Mostly the calling Activity
     * @param attrs   Attributes set separated
     */
    public ObraviaCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        construct(context, attrs, 0);
    }

    /**
     * The construct method that initializes the custom font and the styled attributes
     *
     * @param context Context Mostly the calling Activity
     * @param attrs   Attributes set separated
     */
    private void construct(Context context, AttributeSet attrs, int defStyle) {
        TypedArray arr = ((context.getTheme()).obtainStyledAttributes(attrs, R.styleable.ObraviaTextView, defStyle, 0));
        try {
            String path = arr.getString(R.styleable.ObraviaTextView_typeface);
            if (path != null)
                setTypeface(TypefaceUtil.load(context, path));
            String htmlData = arr.getString(R.styleable.ObraviaTextView_html);
            if (htmlData != null)
                setHtml(htmlData);
        } finally {
            arr.recycle();
        }
    }

    /**
     * Set some html text to the TextView
     *
     * @param html String to be set to the TextView
     */
    public void setHtml(String html) {
        super.setText(Html.fromHtml(html));
    }

    /**
     * Defaults to true. False only blocks the toggle done by a click; setChecked and direct
     * toggle() calls still work.
     */
    public void setCheckableOnClick(boolean checkableOnClick) {
        this.mCheckableOnClick = checkableOnClick;
    }

    @Override
    public boolean performClick() {
        // The base performClick calls toggle(). The flag turns that call into a no-op when clicks
        // should not check the box, while click listeners still run.
        mBlockToggle = !this.mCheckableOnClick;
        boolean returnValue = super.performClick();
        // Reset right away so toggle() calls made outside a click still change the state.
        mBlockToggle = false;
        return returnValue;
    }

    @Override
    public void toggle() {
        if (!mBlockToggle) {
            super.toggle();
        }
    }
}
