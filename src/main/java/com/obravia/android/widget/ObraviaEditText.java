package com.obravia.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Patterns;

import com.obravia.android.core.R;
import com.obravia.android.text.TypefaceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extending the EditText to LET the data being set by HTML format and to have the functions of validations and being able to set custom fonts.
 */
public class ObraviaEditText extends AppCompatEditText {

    /**
     * Each id is -1 when its attribute is absent.
     */
    private Integer mNullableErrorResourceId, mEmailErrorResourceId, mValidationRegexErrorResourceId;

    //flag for checking input for Emails
    private boolean mIsEmailField = false;
    private String mValidationRegex = null;

    public ObraviaEditText(Context context) {
        super(context);
        construct(context, null, 0);
    }

    public ObraviaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        construct(context, attrs, 0);
    }

    public ObraviaEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        construct(context, attrs, defStyle);
    }

    /**
     * The construct method that initializes the custom font and the validation attributes
     *
     * @param context  Context Mostly the calling Activity
     * @param attrs    Attributes set separated
     * @param defStyle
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

            // -1 means the field is not required, and only then is an empty value accepted.
            mNullableErrorResourceId = arr.getResourceId(R.styleable.ObraviaTextView_nullable_error_resource_id, -1);
            mIsEmailField = arr.getBoolean(R.styleable.ObraviaTextView_isEmail, false);
            mEmailErrorResourceId = arr.getResourceId(R.styleable.ObraviaTextView_email_error_resource_id, -1);
            mValidationRegex = arr.getString(R.styleable.ObraviaTextView_regex);
            mValidationRegexErrorResourceId = arr.getResourceId(R.styleable.ObraviaTextView_regex_error_resource_id, -1);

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
        boolean isValid = false;
        // Trimmed, so whitespace-only input counts as empty.
        String value = getText().toString().trim();

        // Cleared first so an error from an earlier run does not stay on a field that is now
        // valid.
        clearError();

        // checking nullable
        if ((mNullableErrorResourceId != -1 && "".equals(value))) {
            setError(getContext().getString(mNullableErrorResourceId));
            requestFocus();
        } else if ((mIsEmailField) && (("".equals(value) || !Patterns.EMAIL_ADDRESS.matcher(value).matches()))) {
            // Without an email error id the value is still rejected; only the error message and
            // focus change are skipped.
            if (mEmailErrorResourceId > 0) {
                setError(getContext().getString(mEmailErrorResourceId));
                requestFocus();
            }
        } else if (mValidationRegex != null && !"".equals(mValidationRegex)) {
            // Compiled on every call, so a malformed pattern throws PatternSyntaxException here.
            // matches() needs the whole value to match, e.g. "\\d+" rejects "12a".
            Pattern pattern = Pattern.compile(mValidationRegex);
            Matcher matcher = pattern.matcher(value);
            if (matcher.matches()) {
                isValid = true;
            } else {
                if (mValidationRegexErrorResourceId > 0) {
                    setError(getContext().getString(mValidationRegexErrorResourceId));
                    requestFocus();
                }
            }
        } else {
            // Reached when no check applies, or when the email check passed and no regex is set.
            isValid = true;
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
