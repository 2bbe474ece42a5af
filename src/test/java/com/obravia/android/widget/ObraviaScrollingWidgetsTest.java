/*
 * Checks two behaviours of the scrolling widgets: the edge effect colour taken from the
 * edgeeffect_color attribute, and for the pager from setEdgeEffectColor, and the list's option to
 * leave mostly horizontal drags to its rows. The pager's colour is read by reflection, since the
 * support ViewPager keeps its edges in private EdgeEffectCompat fields that wrap a platform
 * EdgeEffect. The drag helper builds, attaches and lays out a fresh list for each case.
 */
package com.obravia.android.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.EdgeEffect;

import com.obravia.android.core.R;
import com.obravia.android.widget.viewpager.ObraviaViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ObraviaScrollingWidgetsTest {

    /**
     * Opaque green as an ARGB int, the same value as the "#FF00FF00" attribute string.
     */
    private static final int GREEN = 0xFF00FF00;

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void edgeEffectColourComesFromTheAttributeAndTheSetter() throws Exception {
        android.util.AttributeSet green = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.edgeeffect_color, "#FF00FF00").build();
        ObraviaListView listView = new ObraviaListView(mContext, green);
        assertEquals(GREEN, listView.getTopEdgeEffectColor());
        assertEquals(GREEN, listView.getBottomEdgeEffectColor());
        assertEquals(GREEN, new ObraviaGridView(mContext, green).getBottomEdgeEffectColor());
        assertEquals(GREEN, new ObraviaScrollView(mContext, green).getTopEdgeEffectColor());

        ObraviaViewPager viewPager = new ObraviaViewPager(mContext, green);
        // The left edge shows the attribute's colour; after the setter the right edge shows red,
        // so the setter reaches the edges too.
        assertEquals(GREEN, edgeColour(viewPager, "mLeftEdge"));
        viewPager.setEdgeEffectColor(0xFFFF0000);
        assertEquals(0xFFFF0000, edgeColour(viewPager, "mRightEdge"));
    }

    /** The colour of an edge the support ViewPager keeps in a private EdgeEffectCompat. */
    private static int edgeColour(ObraviaViewPager viewPager, String name) throws Exception {
        // The field is looked up on ViewPager itself because getDeclaredField does not see private
        // fields of a superclass.
        Field edge = android.support.v4.view.ViewPager.class.getDeclaredField(name);
        edge.setAccessible(true);
        Field platformEdge = EdgeEffectCompat.class.getDeclaredField("mEdgeEffect");
        platformEdge.setAccessible(true);
        // Unwraps pager to EdgeEffectCompat to the platform EdgeEffect, whose getColor gives the
        // ARGB value.
        return ((EdgeEffect) platformEdge.get(edge.get(viewPager))).getColor();
    }

    @Test
    public void listViewIgnoresHorizontalTouchesWhenAsked() {
        // A vertical drag of 100 px is taken even with the option on; a drag of 100 across and 30
        // up is left to the rows with it on and taken with it off.
        assertTrue(interceptsDrag(true, 0, 100));
        assertFalse(interceptsDrag(true, 100, 30));
        assertTrue(interceptsDrag(false, 100, 30));
    }

    /** Whether a list of 20 rows takes a drag of (dx, dy) away from its rows. */
    private boolean interceptsDrag(boolean ignoreHorizontalTouches, int dx, int dy) {
        ObraviaListView listView = new ObraviaListView(mContext, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ignore_horizontal_touches, String.valueOf(ignoreHorizontalTouches)).build());
        // Twenty rows under the touch point give the list content to drag.
        listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, java.util.Collections.nCopies(20, "row")));
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(listView); // lists only take touches when attached
        // Idling the main looper lets the attached list lay out its rows before the touches
        // arrive.
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // The DOWN at (100, 150) starts the gesture; only the MOVE's answer is returned, and since
        // dy is subtracted a positive dy moves the finger up.
        listView.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 150, 0));
        return listView.onInterceptTouchEvent(
                MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100 + dx, 150 - dy, 0));
    }
}
