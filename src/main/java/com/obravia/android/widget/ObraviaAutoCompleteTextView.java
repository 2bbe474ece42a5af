package com.obravia.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Html;
import android.util.AttributeSet;

import com.obravia.android.core.R;
import com.obravia.android.text.TypefaceUtil;

/**
 * Helper class for auto complete views
 */
public class ObraviaAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    private Integer mNullableErrorResourceId;

    /**
     * Constructor
     *
     * @param context Context Mostly the calling Activity
     */
    public ObraviaAutoCompleteTextView(Context context) {
        super(context);
        construct(context, null);
    }

    /**
     * Constructor
     *
     * @param context Context Mostly the calling Activity
     * @param attrs   Attributes set separated
     */
    public ObraviaAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        construct(context, attrs);
    }

    /**
     * Constructor
     *
     * @param context Context Mostly the calling Activity
     * @param attrs   Attributes set separated
     */
    public ObraviaAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        construct(context, attrs);
    }

    /**
     * The construct method that initializes the custom font and the styled attributes
     *
     * @param context Context Mostly the calling Activity
     * @param attrs   Attributes set separated
     */
    private void construct(Context context, AttributeSet attrs) {
        TypedArray arr = ((context.getTheme()).obtainStyledAttributes(attrs, R.styleable.ObraviaTextView, 0, 0));
        try {
            if (!isInEditMode()) {
                String path = arr.getString(R.styleable.ObraviaTextView_typeface);
                if (path != null)
                    setTypeface(TypefaceUtil.load(context, path));
            }
            String htmlData = arr.getString(R.styleable.ObraviaTextView_html);
            if (htmlData != null)
                setHtml(htmlData);

            mNullableErrorResourceId = arr.getResourceId(R.styleable.ObraviaTextView_nullable_error_resource_id, -1);
            setThreshold(1);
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
     * Helper function to be used for checking whether the field has some data provided.
     * <b> The custom error is taken care of and set by default Android lib. </b>
     *
     * @return Whether the data is valid or not
     */
    public boolean validate() {
        boolean isValid = true;
        String value = getText().toString().trim();

        clearError();

        // checking nullable
        if ((mNullableErrorResourceId != -1 && "".equals(value))) {
            setError(getContext().getString(mNullableErrorResourceId));
            isValid = false;
            requestFocus();
        }

        return isValid;
    }

    /**
     * Helper method to clear possible errors on the field
     */
    public void clearError() {
        setError(null);
    }

}
