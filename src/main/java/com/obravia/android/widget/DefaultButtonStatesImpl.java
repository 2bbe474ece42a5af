/*
 * Draws a pressed-state foreground over a host view and dims the host's background while the view
 * is disabled. construct reads two attributes: whether the feature is on and the tint colour.
 * setTint then builds the foreground, which is a fading StateListDrawable before Lollipop and a
 * RippleDrawable from Lollipop on. The host view has to forward its layout, size, drawable-state,
 * hotspot, verify, jump and draw callbacks here. Bounds are recorded in the layout and size
 * callbacks and applied lazily in draw through a dirty flag.
 */
package com.obravia.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.obravia.android.core.R;

public class DefaultButtonStatesImpl {
    /**
     * Host view that owns the foreground; it is set as the drawable's callback and supplies state,
     * background and invalidation.
     */
    private final View mChild;
    /**
     * When false, every drawable-related callback is a no-op, even if setAccentColor has built a
     * drawable.
     */
    private boolean mEnabled;
    private Drawable mForegroundDrawable;

    /**
     * Set whenever mForegroundBounds or the drawable changes, so the next draw copies the bounds
     * onto the drawable only once.
     */
    private boolean mForegroundBoundsChanged = false;

    private final Rect mForegroundBounds = new Rect();

    public DefaultButtonStatesImpl(@NonNull View child) {
        mChild = child;
    }

    public void construct(@NonNull Context context, @Nullable AttributeSet attrs) {
        TypedArray ta = null;
        try {
            ta = context.obtainStyledAttributes(attrs, new int[]{
                    R.attr.defaultStatesEnabled,
                    R.attr.defaultStatesTint
            });
            // An early return on a disabled state still runs the finally block, so the TypedArray
            // is recycled on every path.
            mEnabled = ta.getBoolean(0, false);

            if (!mEnabled) {
                return;
            }

            setTint(ta.getColor(1, Color.DKGRAY), false);
        } finally {
            if (ta != null) ta.recycle();
        }
    }

    /**
     * Replaces the foreground; with invalidate true, the next draw applies the stored bounds, but
     * the view is not invalidated here.
     */
    private void setTint(int color, boolean invalidate) {
        if (mForegroundDrawable != null) {
            // Detaching the old drawable stops it from invalidating the host after it is dropped.
            mForegroundDrawable.setCallback(null);
            mForegroundDrawable = null;
        }

        // Keeps the RGB but forces alpha to 128; for example 0xFF336699 becomes 0x80336699.
        int downColor = Color.argb(128, Color.red(color), Color.green(color), Color.blue(color));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            StateListDrawable d = new StateListDrawable();
            Drawable drawableToAdd = new ColorDrawable(downColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                d.setExitFadeDuration(250);
            d.addState(new int[]{android.R.attr.state_pressed}, drawableToAdd);
            mForegroundDrawable = d;
        } else {
            // Uses the background at this moment as the ripple mask, so a later background change
            // is only picked up by another setTint call.
            mForegroundDrawable = new RippleDrawable(
                    ColorStateList.valueOf(color),
                    null,
                    mChild.getBackground()
            );
        }

        mForegroundDrawable.setCallback(mChild);

        if(invalidate){
            mForegroundBoundsChanged = true;
        }
    }

    public void setAccentColor(int color){
        setTint(color, true);
    }

    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Bounds are relative to the view itself; left 10 and right 110 give a width of 100.
        mForegroundBounds.set(0, 0, right - left, bottom - top);
        mForegroundBoundsChanged = true;
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        mForegroundBounds.set(0, 0, w, h);
        mForegroundBoundsChanged = true;
    }

    public void drawableStateChanged() {
        if (mEnabled && mForegroundDrawable != null) {
            int[] state = mChild.getDrawableState();
            boolean containsState = false;
            // The view counts as disabled when state_enabled is missing from its drawable state.
            for (int s : state) {
                if (s == android.R.attr.state_enabled)
                    containsState = true;
            }

            mForegroundDrawable.setState(state);

            if (mChild.getBackground() != null) {
                if (!containsState) {
                    // Multiplies each channel by 1 and adds 0x44, clamped to 255, which lightens
                    // the background; a red of 0x80 becomes 0xC4.
                    mChild.getBackground().setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0x444444));
                } else {
                    mChild.getBackground().setColorFilter(null);
                }
            }

            mChild.invalidate();
        }
    }

    public boolean verifyDrawable(Drawable who) {
        // True only for the foreground, so the host must combine this with its own verifyDrawable
        // result.
        return who == mForegroundDrawable;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void drawableHotspotChanged(float x, float y) {
        // setHotspot exists only from Lollipop on, so the annotation alone does not guard older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mEnabled && mForegroundDrawable != null) {
                mForegroundDrawable.setHotspot(x, y);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void jumpDrawablesToCurrentState() {
        if (mEnabled && mForegroundDrawable != null)
            mForegroundDrawable.jumpToCurrentState();
    }

    public void draw(@NonNull Canvas canvas) {
        if (mEnabled && mForegroundDrawable != null) {
            // Bounds are pushed to the drawable only after a layout, size change or retint, not on
            // every frame.
            if (mForegroundBoundsChanged) {
                mForegroundBoundsChanged = false;
                mForegroundDrawable.setBounds(mForegroundBounds);
            }

            mForegroundDrawable.draw(canvas);
        }
    }
}
