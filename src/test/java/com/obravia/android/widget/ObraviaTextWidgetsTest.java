/*
 * Checks the Obravia text widgets and LayoutInflaterFactory: text, underline, all-caps, HTML and
 * typeface attributes applied at construction, setHtml's handling of empty text, the mapping of
 * plain inflater tags to Obravia classes, the empty, e-mail and regex validation rules, and e-mail
 * suggestions drawn from the accounts. Typeface checks build widgets from
 * FontAssets.contextWithFont and name the result with fontOf. Every widget is built on an
 * AppCompat-themed context.
 */
package com.obravia.android.widget;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obravia.android.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.obravia.android.text.FontAssets.contextWithFont;
import static com.obravia.android.text.FontAssets.fontOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ObraviaTextWidgetsTest {

    /**
     * The AppCompat light theme wraps the application, so the AppCompat-based widgets such as the
     * TextInputLayout can be built from this context.
     */
    private final Context mContext = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            android.support.v7.appcompat.R.style.Theme_AppCompat_Light);

    @Test
    public void textWidgetsApplyTheirAttributes() throws Exception {
        Context context = contextWithFont(mContext);
        ObraviaTextView textView = new ObraviaTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "hello")
                .addAttribute(R.attr.underline, "true")
                .addAttribute(R.attr.textAllCapsCompat, "true")
                .addAttribute(R.attr.typeface, "fonts/test.ttf").build());
        // The text is Spanned because the underline attribute adds an UnderlineSpan, which
        // survives the change to capitals.
        Spanned text = (Spanned) textView.getText();
        assertEquals("HELLO", text.toString());
        assertEquals(1, text.getSpans(0, text.length(), UnderlineSpan.class).length);
        assertEquals("fonts/test.ttf", fontOf(textView.getTypeface()));

        textView = new ObraviaTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.html, "<b>Bold</b> text")
                .addAttribute(R.attr.textAllCapsCompat, "true").build());
        // All caps also applies to text parsed from HTML: "<b>Bold</b> text" becomes "BOLD TEXT".
        assertEquals("BOLD TEXT", textView.getText().toString());

        // Each of these widgets gets the same HTML and typeface attributes from htmlAndFont.
        TextView[] others = {
                new ObraviaButton(context, htmlAndFont()), new ObraviaEditText(context, htmlAndFont()),
                new ObraviaCheckBox(context, htmlAndFont()), new ObraviaRadioButton(context, htmlAndFont()),
                new ObraviaAutoCompleteTextView(context, htmlAndFont())};
        for (TextView other : others) {
            Spanned html = (Spanned) other.getText();
            // The simple class name is the assertion message, so a failure names the widget.
            assertEquals(other.getClass().getSimpleName(), "Bold text", html.toString());
            // The bold tag must become one StyleSpan over the first four characters, "Bold".
            assertEquals(1, html.getSpans(0, 4, StyleSpan.class).length);
            assertEquals("fonts/test.ttf", fontOf(other.getTypeface()));
        }

        ObraviaTextInputLayout inputLayout = new ObraviaTextInputLayout(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.typeface, "fonts/test.ttf").build());
        assertEquals("fonts/test.ttf", fontOf(inputLayout.getTypeface()));
    }

    @Test
    public void htmlShownAfterAnEmptyOneMakesTheTextVisibleAgain() {
        ObraviaTextView textView = new ObraviaTextView(mContext);
        // With BehaviorOnEmpty.GONE a blank string counts as empty; the following non-empty HTML
        // must leave the view VISIBLE.
        textView.setHtml(" ", ObraviaTextView.BehaviorOnEmpty.GONE);
        textView.setHtml("<b>Back</b>", ObraviaTextView.BehaviorOnEmpty.GONE);
        assertEquals(View.VISIBLE, textView.getVisibility());
    }

    private static android.util.AttributeSet htmlAndFont() {
        return Robolectric.buildAttributeSet()
                .addAttribute(R.attr.html, "<b>Bold</b> text")
                .addAttribute(R.attr.typeface, "fonts/test.ttf").build();
    }

    @Test
    public void layoutInflaterFactoryTurnsPlainTagsIntoObraviaWidgets() {
        // cloneInContext gives this test its own inflater, since a LayoutInflater accepts only one
        // setFactory2 call.
        LayoutInflater inflater = LayoutInflater.from(mContext).cloneInContext(mContext);
        inflater.setFactory2(new LayoutInflaterFactory());
        // Pairs of tag and expected class: platform widgets by short name, support and design
        // widgets by full class name.
        Object[][] tags = {
                {"TextView", ObraviaTextView.class}, {"Button", ObraviaButton.class},
                {"ScrollView", ObraviaScrollView.class}, {"ListView", ObraviaListView.class},
                {"EditText", ObraviaEditText.class}, {"HorizontalScrollView", ObraviaHorizontalScrollView.class},
                {"RadioButton", ObraviaRadioButton.class}, {"CheckBox", ObraviaCheckBox.class},
                {"WebView", ObraviaWebView.class}, {"ImageView", ObraviaImageView.class},
                {"AutoCompleteTextView", ObraviaAutoCompleteTextView.class},
                {SwipeRefreshLayout.class.getName(), ObraviaSwipeRefreshLayout.class},
                {"android.support.design.widget.TextInputLayout", ObraviaTextInputLayout.class}};
        for (Object[] tag : tags) {
            // tryCreateView returns what the factory creates, or null when the factory declines.
            View view = inflater.tryCreateView(null, (String) tag[0], mContext, Robolectric.buildAttributeSet().build());
            // assertSame on the classes demands the exact Obravia class, not a subclass.
            assertSame((String) tag[0], tag[1], view.getClass());
        }
        // Other tags are left to the inflater
        assertNull(inflater.tryCreateView(null, "LinearLayout", mContext, Robolectric.buildAttributeSet().build()));
    }

    @Test
    public void inputValidationAppliesTheEmptyEmailAndRegexRules() {
        // The field has the empty rule, the e-mail rule and an error string for each, taken from
        // platform string resources.
        ObraviaEditText email = new ObraviaEditText(mContext, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.nullable_error_resource_id, "@android:string/cancel")
                .addAttribute(R.attr.isEmail, "true")
                .addAttribute(R.attr.email_error_resource_id, "@android:string/no").build());
        // Empty text fails first on the empty rule, so its error text is shown.
        assertFalse(email.validate());
        assertEquals(mContext.getString(android.R.string.cancel), email.getError().toString());
        email.setText("not an e-mail");
        assertFalse(email.validate());
        assertEquals(mContext.getString(android.R.string.no), email.getError().toString());
        // The address passes although it has spaces around it, and the error is cleared to null.
        email.setText(" me@example.be ");
        assertTrue(email.validate());
        assertNull(email.getError());

        // Only the regex rule is set: "12ab" does not match four digits and gets the regex error,
        // "1234" passes.
        ObraviaEditText code = new ObraviaEditText(mContext, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.regex, "[0-9]{4}")
                .addAttribute(R.attr.regex_error_resource_id, "@android:string/ok").build());
        code.setText("12ab");
        assertFalse(code.validate());
        assertEquals(mContext.getString(android.R.string.ok), code.getError().toString());
        code.setText("1234");
        assertTrue(code.validate());

        // The auto-complete field applies the same empty rule as the edit text.
        ObraviaAutoCompleteTextView autoComplete = new ObraviaAutoCompleteTextView(mContext, Robolectric
                .buildAttributeSet().addAttribute(R.attr.nullable_error_resource_id, "@android:string/cancel").build());
        assertFalse(autoComplete.validate());
        assertEquals(mContext.getString(android.R.string.cancel), autoComplete.getError().toString());
        autoComplete.setText("x");
        assertTrue(autoComplete.validate());
    }

    @Test
    public void emailAutoCompleteSuggestsTheAccountsEmails() {
        // The permission is granted first, since without it no addresses are read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(mContext)).addAccount(new Account("me@example.be", "com.google"));
        shadowOf(AccountManager.get(mContext)).addAccount(new Account("nickname", "com.twitter"));
        ListAdapter suggestions = new ObraviaEmailAutoCompleteTextView(mContext,
                Robolectric.buildAttributeSet().build()).getAdapter();
        // Only the e-mail account is offered; the plain "nickname" account gives no suggestion.
        assertEquals(1, suggestions.getCount());
        assertEquals("me@example.be", suggestions.getItem(0));
    }

    @Test
    public void emailAutoCompleteMadeInCodeValidatesAndSuggestsTheAccountsEmails() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(mContext)).addAccount(new Account("me@example.be", "com.google"));
        // Built in code with no attributes, the field validates while empty, and its adapter is
        // still filled from the accounts.
        ObraviaEmailAutoCompleteTextView field = new ObraviaEmailAutoCompleteTextView(mContext);
        assertTrue(field.validate());
        assertEquals("me@example.be", field.getAdapter().getItem(0));
    }
}
