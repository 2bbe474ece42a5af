/*
 * Checks features of individual widgets: the button's pressed overlay and disabled dimming, sizing
 * by aspect ratio, the seek bar's minimum offset, cue-point drawing and touch mapping, the
 * horizontal selector's scrolling and tap selection, and the vertical scroll view's listener list.
 * Widgets are measured, laid out and touched directly, and the results are read from shadows,
 * listeners or measured sizes. exactly builds the fixed sizes.
 */
package com.obravia.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.SystemClock;
import android.util.StateSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.obravia.android.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ObraviaViewFeaturesTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * A MeasureSpec that fixes the size exactly.
     */
    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    @Test
    public void buttonShowsThePressedOverlayAndDimsWhenDisabled() {
        // Collects each drawable the button invalidates; the last one after setPressed is taken as
        // the overlay.
        final List<Drawable> invalidated = new ArrayList<>();
        ObraviaButton button = new ObraviaButton(mContext, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.defaultStatesEnabled, "true")
                .addAttribute(R.attr.defaultStatesTint, "#FF0000FF").build()) {
            @Override
            public void invalidateDrawable(Drawable drawable) {
                invalidated.add(drawable);
                super.invalidateDrawable(drawable);
            }
        };
        // The background is set first, so getBackground is not null when its colour filter is
        // checked.
        button.setBackgroundColor(Color.WHITE);
        button.setPressed(true);
        Drawable overlay = invalidated.get(invalidated.size() - 1);
        assertTrue(overlay instanceof RippleDrawable);
        // The overlay must be a RippleDrawable whose state includes pressed.
        assertTrue(StateSet.stateSetMatches(new int[]{android.R.attr.state_pressed}, overlay.getState()));

        // The enabled background has no colour filter; disabling the button gives it one.
        assertNull(button.getBackground().getColorFilter());
        button.setEnabled(false);
        assertNotNull(button.getBackground().getColorFilter());
    }

    @Test
    public void aspectRatioSizesTheOtherMeasurement() {
        ObraviaImageView image = new ObraviaImageView(mContext, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectRatio, "0.5").build());
        // Width is fixed at 200 and height left free, so the ratio 0.5 gives height 200 × 0.5 =
        // 100.
        image.measure(exactly(200), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(100, image.getMeasuredHeight());

        ObraviaFrameLayout frame = new ObraviaFrameLayout(mContext, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectRatio, "2")
                .addAttribute(R.attr.dominantMeasurement, "height").build());
        // With height dominant and fixed at 50, the ratio 2 gives width 50 × 2 = 100; the ratio
        // multiplies the dominant side.
        frame.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), exactly(50));
        assertEquals(100, frame.getMeasuredWidth());
    }

    @Test
    public void seekBarShiftsByItsMinimumAndDrawsCuePoints() {
        final List<Integer> changes = new ArrayList<>();
        ObraviaSeekBar seekBar = new ObraviaSeekBar(mContext);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                changes.add(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Max 150 and min 50 give a platform range of 150 − 50 = 100; setProgressCompat(80) stores
        // 80 − 50 = 30 and reads back 80.
        seekBar.setMax(150);
        seekBar.setMin(50);
        seekBar.setProgressCompat(80);
        assertEquals(30, seekBar.getProgress());
        assertEquals(80, seekBar.getProgressCompat());
        assertEquals(100, seekBar.getMax()); // the range, which the platform bar maps a touch through
        // The listener receives 80 rather than the platform's 30, and only once, so setMax and
        // setMin reported no change.
        assertEquals("[80]", changes.toString());

        seekBar.setCuePoints(new Integer[]{100});
        assertTrue(seekBar.getProgressDrawable() instanceof LayerDrawable); // R.drawable.obravia_seekbar
        // A cue 10 wide with margins of 5 is centred at the cue's place on the 200 px bar.
        seekBar.setCueWidth(10);
        seekBar.setCueMargins(5);
        seekBar.layout(0, 0, 200, 20);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888));
        // onDraw is called on a bitmap canvas whose shadow records each drawn line in order.
        seekBar.onDraw(canvas);
        ShadowCanvas.LinePaintHistoryEvent cue = shadowOf(canvas).getDrawnLine(1);
        // 100 is half of the range from 50 to 150, so the cue is centred at 200 / 2 = 100 and runs
        // 100 ± 5, that is 95 to 105.
        assertEquals(95f, cue.startX, 0.01f); // the cue at 100 is halfway between 50 and 150
        assertEquals(105f, cue.stopX, 0.01f);
        assertEquals(0xFFEAA712, cue.paint.getColor());
        // The track before the cue stops at 95 − 5 = 90, and the track after it starts at 105 + 5
        // = 110.
        assertEquals(90f, shadowOf(canvas).getDrawnLine(0).stopX, 0.01f);
        assertEquals(110f, shadowOf(canvas).getDrawnLine(2).startX, 0.01f);
    }

    @Test
    public void seekBarTouchGivesTheValueUnderTheFinger() {
        ObraviaSeekBar seekBar = new ObraviaSeekBar(mContext);
        seekBar.setMax(150);
        seekBar.setMin(50);
        seekBar.layout(0, 0, 200, 20);
        // x is the middle of the space between the paddings, half of the track.
        float x = seekBar.getPaddingLeft() + (200 - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / 2f;
        long now = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
        // Half of the range 100 is platform progress 50, plus the minimum 50, giving 100.
        assertEquals(100, seekBar.getProgressCompat()); // halfway between 50 and 150
    }

    @Test
    public void horizontalSelectorReportsTheSelection() {
        final List<Integer> selections = new ArrayList<>();
        // The adapter gives three plain views; the listener records each index it is told.
        HorizontalSelector selector = new HorizontalSelector(mContext);
        selector.setListener(new HorizontalSelector.HorizontalSelectorListener() {
            @Override
            public void onSelectionChanged(int newIndex) {
                selections.add(newIndex);
            }
        });
        selector.setAdapter(new HorizontalSelector.HorizontalSelectorAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public View getView(int position, ViewGroup parent) {
                return new View(parent.getContext());
            }
        });
        // Two passes are needed: the first gives the elements their width, and the second lays
        // them out with it.
        for (int pass = 0; pass < 2; pass++) { // the first pass gives the elements their width
            selector.requestLayout();
            selector.measure(exactly(200), exactly(50));
            selector.layout(0, 0, 200, 50);
        }
        selector.setSelection(2);
        // Selecting index 2 scrolls the selector to an x of 200.
        assertEquals(200, selector.getScrollX());
        long now = SystemClock.uptimeMillis();
        selector.onSingleTapUp(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 25, 0)); // a tap on the left
        // setSelection also reports 2, and the tap near the left edge moves the selection one step
        // back, to 1.
        assertEquals("[2, 1]", selections.toString());
    }

    @Test
    public void verticalScrollViewCallsItsScrollListeners() {
        final List<String> scrolls = new ArrayList<>();
        VerticalScrollView scrollView = new VerticalScrollView(mContext, Robolectric.buildAttributeSet().build());
        scrollView.addOnScrollListener(new VerticalScrollView.OnScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                scrolls.add(t + " from " + oldt);
            }
        });
        View content = new View(mContext);
        // The content is taller than the 100 px view, so scrollTo(0, 50) lies within the scroll
        // range.
        content.setMinimumHeight(1000);
        scrollView.addView(content);
        scrollView.measure(exactly(100), exactly(100));
        scrollView.layout(0, 0, 100, 100);
        scrollView.scrollTo(0, 50);
        // The listener gets the new top of 50 and the old top of 0.
        assertEquals("[50 from 0]", scrolls.toString());
    }

    @Test
    public void verticalScrollViewNoLongerCallsARemovedScrollListener() {
        VerticalScrollView scrollView = new VerticalScrollView(mContext, Robolectric.buildAttributeSet().build());
        VerticalScrollView.OnScrollListener listener = new VerticalScrollView.OnScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                fail("a removed listener was called");
            }
        };
        scrollView.addOnScrollListener(listener);
        scrollView.removeOnScrollListener(listener);
        // onScrollChanged is called directly; the removed listener fails the test if it is
        // reached.
        scrollView.onScrollChanged(0, 50, 0, 0);

        final List<Integer> calls = new ArrayList<>();
        // The listener removes itself during its own call; it must record 60 only and must not be
        // called for 70.
        scrollView.addOnScrollListener(new VerticalScrollView.OnScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                calls.add(t);
                scrollView.removeOnScrollListener(this); // from its own call
            }
        });
        scrollView.onScrollChanged(0, 60, 0, 50);
        scrollView.onScrollChanged(0, 70, 0, 60);
        assertEquals("[60]", calls.toString());
    }
}
