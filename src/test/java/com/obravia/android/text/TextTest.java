/*
 * Checks the text helpers. SpannableStringBuilder attaches colour, size, underline, typeface,
 * image, click and URL spans to the given ranges and builds a SpannableString. TypefaceUtil caches
 * fonts by asset path. TextRef yields a literal string or a resource string. StringUtil
 * capitalises, joins with wrappers, camel-cases, extracts hosts and ellipsizes. Fonts come from
 * FontAssets, whose generated assets hold one file at FONT.
 */
package com.obravia.android.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

import static com.obravia.android.text.FontAssets.FONT;
import static com.obravia.android.text.FontAssets.contextWithFont;
import static com.obravia.android.text.FontAssets.fontOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class TextTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Requires exactly one span of the type in the whole text, starting at start and ending,
     * exclusively, at end. The simple class name labels any failure.
     */
    private static void assertRange(SpannableString text, Class<?> type, int start, int end) {
        Object[] spans = text.getSpans(0, text.length(), type);
        assertEquals(type.getSimpleName(), 1, spans.length);
        assertEquals(type.getSimpleName(), start, text.getSpanStart(spans[0]));
        assertEquals(type.getSimpleName(), end, text.getSpanEnd(spans[0]));
    }

    @Test
    public void spannableStringBuilderSetsEachSpanOnItsRange() throws Exception {
        final View[] clicked = new View[1];
        // contextWithFont gives the builder assets that hold FONT, so setTypeface can load it.
        SpannableString text = new SpannableStringBuilder(contextWithFont(mContext), "Hello big world")
                .color(Color.RED, 0, 5)
                .textSize(TypedValue.COMPLEX_UNIT_PX, 20, 6, -1)
                .underline()
                .setTypeface(FONT, 6, 9)
                .image(new ColorDrawable(Color.BLUE), 5, 6)
                .clickable(v -> clicked[0] = v, 10, 15)
                .url("https://example.org", 0, 5)
                .build();

        assertEquals("Hello big world", text.toString());
        assertRange(text, ForegroundColorSpan.class, 0, 5);
        assertEquals(Color.RED, text.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
        assertRange(text, AbsoluteSizeSpan.class, 6, 15);
        assertEquals(20, text.getSpans(6, 7, AbsoluteSizeSpan.class)[0].getSize());
        assertRange(text, UnderlineSpan.class, 0, 15);
        assertRange(text, TypefaceSpan.class, 6, 9);
        TextPaint paint = new TextPaint();
        // Applying the span to a paint sets the paint's typeface, whose asset path fontOf then
        // reads back.
        text.getSpans(6, 7, TypefaceSpan.class)[0].updateDrawState(paint);
        assertEquals(FONT, fontOf(paint.getTypeface()));
        assertRange(text, ImageSpan.class, 5, 6);
        assertRange(text, URLSpan.class, 0, 5);
        assertEquals("https://example.org", text.getSpans(0, 1, URLSpan.class)[0].getURL());

        // Click handling is wrapped in the builder's own ClickableSpan subclass, which passes the
        // clicked view on to the given listener.
        assertRange(text, SpannableStringBuilder.ClickableSpanWithListener.class, 10, 15);
        View view = new View(mContext);
        text.getSpans(10, 11, SpannableStringBuilder.ClickableSpanWithListener.class)[0].onClick(view);
        assertSame(view, clicked[0]);
    }

    @Test
    public void typefaceUtilKeepsLoadedFontsAndTextRefGivesItsText() throws Exception {
        // once loaded, a font comes from the cache, even where the assets don't hold it
        assertEquals(FONT, fontOf(TypefaceUtil.load(contextWithFont(mContext), FONT)));
        // Each call returns the object cached by the first load, including the call with the plain
        // app context, whose assets lack FONT.
        assertSame(TypefaceUtil.load(contextWithFont(mContext), FONT), TypefaceUtil.load(mContext, FONT));
        // A path that was never loaded and is missing from the assets gives null instead of an
        // exception.
        assertNull(TypefaceUtil.load(mContext, "fonts/missing.ttf"));

        assertEquals("plain", new TextRef("plain").get());
        // The context-and-id form yields the same string as Context.getString.
        assertEquals(mContext.getString(android.R.string.ok), new TextRef(mContext, android.R.string.ok).get());
    }

    @Test
    public void stringUtilHelpers() {
        assertEquals("Hello", StringUtil.ucfirst("hello"));
        // An empty string comes back unchanged instead of failing on its missing first character.
        assertEquals("", StringUtil.ucfirst(""));
        // Each item is wrapped in the prefix and suffix before joining. Null wrappers add nothing,
        // and an empty array gives an empty string.
        assertEquals("<a>, <b>", StringUtil.implode(new String[]{"a", "b"}, ", ", "<", ">"));
        assertEquals("a-b", StringUtil.implode(Arrays.asList("a", "b"), "-", null, null));
        assertEquals("", StringUtil.implode(new String[0], ", ", null, null));
        assertEquals("firstNameOfUser", StringUtil.toCamelCase("first_name_of_user", Locale.ROOT));
        // Repeated underscores collapse, so no empty segment is kept or capitalised.
        assertEquals("firstName", StringUtil.toCamelCase("first__name", Locale.ROOT));
        // Scheme, port, path and query are stripped, leaving the host. Without a scheme, only the
        // query is removed.
        assertEquals("www.youtube.com", StringUtil.extractAddressFromUrl("http://www.youtube.com:80/watch?v=DX5Op6qsnnM"));
        assertEquals("example.org", StringUtil.extractAddressFromUrl("example.org?q=1"));
        assertEquals("hello...", StringUtil.ellipsizeOnSpace("hello big world", 3, 10));
        // With no space to break at, "abcdefghijkl" is cut to its first 5 characters plus "...".
        // "short" is already within 5 characters and comes back as is.
        assertEquals("abcde...", StringUtil.ellipsizeOnSpace("abcdefghijkl", 2, 5));
        assertEquals("short", StringUtil.ellipsizeOnSpace("short", 2, 5));
    }
}
