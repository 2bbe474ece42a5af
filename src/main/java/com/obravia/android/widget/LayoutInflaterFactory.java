/*
 * Creates views for a LayoutInflater, mapping a fixed set of widget tag names to the package's own
 * view classes. The parent-aware callback ignores the parent and uses the name-only version. Any
 * other tag gets null, and the inflater then creates the view itself.
 */
package com.obravia.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class LayoutInflaterFactory implements LayoutInflater.Factory2 {

    @Override
    public View onCreateView(View parent, String name, Context context,
                             AttributeSet attrs) {

        // The parent is dropped, so the chosen class never depends on where the view sits in the
        // hierarchy.
        return onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context,
                             AttributeSet attrs) {

        // Matching is exact and case-sensitive on the raw tag, so "android.widget.TextView"
        // written out in full is not replaced.
        if (TextUtils.equals(name, "TextView")) {
            return new ObraviaTextView(context, attrs);
        } else if (TextUtils.equals(name, "Button")) {
            return new ObraviaButton(context, attrs);
        } else if (TextUtils.equals(name, "ScrollView")) {
            return new ObraviaScrollView(context, attrs);
        } else if (TextUtils.equals(name, "ListView")) {
            return new ObraviaListView(context, attrs);
        } else if (TextUtils.equals(name, "EditText")) {
            return new ObraviaEditText(context, attrs);
        } else if (TextUtils.equals(name, "HorizontalScrollView")) {
            return new ObraviaHorizontalScrollView(context, attrs);
        } else if (TextUtils.equals(name, "RadioButton")) {
            return new ObraviaRadioButton(context, attrs);
        } else if (TextUtils.equals(name, "CheckBox")) {
            return new ObraviaCheckBox(context, attrs);
        } else if (TextUtils.equals(name, "WebView")) {
            return new ObraviaWebView(context, attrs);
        } else if (TextUtils.equals(name, "ImageView")) {
            return new ObraviaImageView(context, attrs);
        } else if (TextUtils.equals(name, "AutoCompleteTextView")) {
            return new ObraviaAutoCompleteTextView(context, attrs);
        } else if (TextUtils.equals(name, "android.support.v4.widget.SwipeRefreshLayout")) {
            return new ObraviaSwipeRefreshLayout(context, attrs);
        } else if (TextUtils.equals(name, "android.support.design.widget.TextInputLayout")) {
            return new ObraviaTextInputLayout(context, attrs);
        }
        // Returning null leaves creation to the inflater's default path.
        return null;
    }

}
