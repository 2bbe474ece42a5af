package com.obravia.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.text.Html;
import android.util.AttributeSet;

import com.obravia.android.core.R;
import com.obravia.android.text.TypefaceUtil;

/**
 * Extending the Button by letting the data being set by HTML format. And being able to set custom font as well.
 */
public class ObraviaButton extends AppCompatButton {

    /**
     * Implementation of the default behavior extensions
     */
    private DefaultButtonStatesImpl mDefaultStates;

    /**
     * Constructor
     *
     * @param context Context Mostly the calling Activity
     */
    public ObraviaButton(Context context) {
        super(context);
        construct(context, null, 0);
    }

    public ObraviaButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        construct(context, attrs, defStyle);
    }

    /**
     * Constructor
     *
     * @param context Context Mostly the calling Activity
     * @param attrs   Attributes set separated
     */
    public ObraviaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        construct(context, attrs, 0);
    }

    /**
     * Helper getter to initialize the implementation for the default behavior
     *
     * @return Instance of the DefaultButtonStatesImpl
     */
    private @NonNull
    DefaultButtonStatesImpl getDefaultStatesImpl() {
        // Created lazily rather than in a field initializer, because the superclass constructor
        // can call the overridden hooks below before this class's field initializers and
        // constructor body have run.
        if (mDefaultStates == null) {
            mDefaultStates = new DefaultButtonStatesImpl(this);
        }
        return mDefaultStates;
    }

    /**
     * The construct method that initializes the custom font and the styled attributes
     *
     * @param context Context Mostly the calling Activity
     * @param attrs   Attributes set separated
     */
    private void construct(Context context, AttributeSet attrs, int defStyle) {
        getDefaultStatesImpl().construct(context, attrs);

        // Typeface and html come from the ObraviaTextView styleable shared with the other widgets.
        // If either attribute is absent, the default font or text stays.
        TypedArray arr = ((context.getTheme()).obtainStyledAttributes(attrs, R.styleable.ObraviaTextView, defStyle, 0));
        try {
            String path = arr.getString(R.styleable.ObraviaTextView_typeface);
            if (path != null)
                setTypeface(TypefaceUtil.load(context, path));
            String htmlData = arr.getString(R.styleable.ObraviaTextView_html);
            if (htmlData != null)
                setHtml(htmlData);
        } finally {
            // Recycled in finally so the array is returned even if loading the typeface or parsing
            // the html throws.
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

    // ------------------------------------------------------------------------------------
    // ------------------------------- Methods to extend the behavior ----------------------------
    // -----------------------------------------------------------------------------------

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        getDefaultStatesImpl().onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getDefaultStatesImpl().onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        getDefaultStatesImpl().drawableStateChanged();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Claiming the helper's drawables here lets them invalidate and animate this view.
        // Otherwise their redraw requests would be ignored.
        return super.verifyDrawable(who) || getDefaultStatesImpl().verifyDrawable(who);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void drawableHotspotChanged(float x, float y) {
        // The hotspot API exists only from Lollipop on. The guard keeps older platforms from
        // reaching the super call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.drawableHotspotChanged(x, y);
            getDefaultStatesImpl().drawableHotspotChanged(x, y);
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        getDefaultStatesImpl().jumpDrawablesToCurrentState();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);
        // Drawn after super, so the helper paints over the button's background and text.
        getDefaultStatesImpl().draw(canvas);
    }

    // ------------------------------------------------------------------------------------
}
