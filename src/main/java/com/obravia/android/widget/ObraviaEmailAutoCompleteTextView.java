package com.obravia.android.widget;

import android.Manifest;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.RequiresPermission;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.ArrayAdapter;

import com.obravia.android.core.R;
import com.obravia.android.user.AccountUtils;

import java.util.HashSet;

/**
 * Helper class for auto complete views
 */
public class ObraviaEmailAutoCompleteTextView extends ObraviaAutoCompleteTextView {

    private Integer mEmailErrorResourceId;
    private boolean mIsEmailField = false;
    private Integer mLayoutDropDownId = -1;

    /**
     * Constructor
     *
     * @param context Context Mostly the calling Activity
     */
    @RequiresPermission(Manifest.permission.GET_ACCOUNTS)
    public ObraviaEmailAutoCompleteTextView(Context context) {
        super(context);
        construct(context, null);
    }

    /**
     * Constructor
     *
     * @param context Context Mostly the calling Activity
     * @param attrs   Attributes set separated
     */
    @RequiresPermission(Manifest.permission.GET_ACCOUNTS)
    public ObraviaEmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        construct(context, attrs);
    }

    /**
     * Constructor
     *
     * @param context Context Mostly the calling Activity
     * @param attrs   Attributes set separated
     */
    @RequiresPermission(Manifest.permission.GET_ACCOUNTS)
    public ObraviaEmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        construct(context, attrs);
    }

    /**
     * The construct method that reads the e-mail attributes and loads the suggestions
     *
     * @param context Context Mostly the calling Activity
     * @param attrs   Attributes set separated
     */
    private void construct(Context context, AttributeSet attrs) {
        TypedArray arr = ((context.getTheme()).obtainStyledAttributes(
                attrs, R.styleable.ObraviaTextView, 0, 0));
        try {
            mIsEmailField = arr.getBoolean(R.styleable.ObraviaTextView_isEmail, false);
            mEmailErrorResourceId = arr.getResourceId(R.styleable.ObraviaTextView_email_error_resource_id, -1);
            mLayoutDropDownId = arr.getResourceId(R.styleable.ObraviaTextView_dropdown_layout_id, -1);

        } finally {
            arr.recycle();

        }
        if (!isInEditMode()) {
            loadData();
        }
    }

    /**
     * Helper function to be used for checking whether the field has some data provided.
     * <b> The custom error is taken care of and set by default Android lib. </b>
     *
     * @return Whether the data is valid or not
     */
    @Override
    public boolean validate() {
        boolean isValid = super.validate();
        String value = getText().toString().trim();

        clearError();

        // checking email format
        if ((mIsEmailField) && (("".equals(value) || !Patterns.EMAIL_ADDRESS.matcher(value).matches()))) {
            if (mEmailErrorResourceId > 0) {
                setError(getContext().getString(mEmailErrorResourceId));
                requestFocus();
            }
            isValid = false;
        }

        return isValid;
    }

    /**
     * Helper method for load email addresses from account manager
     */
    private void loadData() {
        HashSet<String> avalaibleEmails = AccountUtils.getEmailAddresses(getContext());
        String[] strAvailableEmails = avalaibleEmails.toArray(new String[avalaibleEmails.size()]);
        setAdapter(new ArrayAdapter<String>(getContext(), mLayoutDropDownId > 0 ? mLayoutDropDownId : android.R.layout.simple_list_item_1, strAvailableEmails));
    }


}
