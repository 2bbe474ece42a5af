package com.obravia.android.device;

import android.content.Context;
import android.os.Build;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

/**
 * Static helpers for display size, density, orientation and brightness.
 */
public class ScreenUtils {

    /**
     * Get the value of the smallest screen dimension in density independent pixels.
     *
     * @param context a {@link Context} to get the display sizes from.
     *
     * @return an {@link Integer} containing the density independent value of the smallest screen dimension in dp.
     */
    public static int smallestScreenWidthDp(@NonNull Context context) {
        final int smallestWidthDp;
        // HONEYCOMB_MR2 is API 13, the first level where Configuration has the dp size fields.
        // Older releases derive the value from DisplayMetrics instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            // The smallest width does not change when the device rotates.
            smallestWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float screenWidth  = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            smallestWidthDp = (int)Math.min(screenWidth, screenHeight);
        }
        return smallestWidthDp;
    }

    /**
     * Get the width of the display in density independent pixels.
     *
     * @param context a {@link Context} to get the display sizes from.
     *
     * @return an {@link Integer} containing the width of the screen in dp.
     */
    public static int getWidthDp(@NonNull Context context) {
        final int widthDp;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            // This width follows the current orientation.
            widthDp = context.getResources().getConfiguration().screenWidthDp;
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            widthDp = (int)(dm.widthPixels/dm.xdpi);
        }

        return widthDp;
    }

    /**
     * Get the width of the display in pixels.
     *
     * @param context a {@link Context} to get the display sizes from.
     *
     * @return an {@link Integer} containing the width of the screen in px.
     */
    public static int getWidthPx(@NonNull Context context) {
        // Pixel sizes from DisplayMetrics follow the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Get the height of the display in density independent pixels.
     *
     * @param context a {@link Context} to get the display sizes from.
     *
     * @return an {@link Integer} containing the height of the screen in dp.
     */
    public static int getHeightDp(@NonNull Context context) {
        final int heightDp;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            heightDp = context.getResources().getConfiguration().screenHeightDp;
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            heightDp = (int)(dm.heightPixels / dm.ydpi);
        }

        return heightDp;
    }

    /**
     * Get the height of the display in pixels.
     *
     * @param context a {@link Context} to get the display sizes from.
     *
     * @return an {@link Integer} containing the height of the screen in px.
     */
    public static int getHeightPx(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Gets the logical Density of the display. This is a scaling factor for the Density Independent Pixel unit,
     * where one DIP is one pixel on an approximately 160 dpi screen (for example a 240x320, 1.5"x2" screen), providing
     * the baseline of the system's display. Thus on a 160dpi screen this density value will be 1; on a 120 dpi screen
     * it would be .75; etc.
     *
     * @param context a {@link Context} to get the display sizes from.
     *
     * @return a {@link Float} representing the density multiplier of the screen.
     */
    public static float getDensityMultiplier(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Gets the logical Scaled Density of the display. This is a scaling factor for the Density Independent Pixel unit,
     * where one DIP is one pixel on an approximately 160 dpi screen (for example a 240x320, 1.5"x2" screen), providing
     * the baseline of the system's display. Thus on a 160dpi screen this density value will be 1; on a 120 dpi screen
     * it would be .75; etc.
     *
     * @param context a {@link Context} to get the display sizes from.
     *
     * @return a {@link Float} representing the scaled density multiplier of the screen.
     */
    public static float getScaledDensityMultiplier(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Convert density independent pixels to pixels.
     *
     * @param context a {@link Context} to get the display sizes from.
     * @param dp the {@link Float} value of density independent pixels to convert to pixels.
     *
     * @return a {@link Float} value in pixels
     */
    public static float dp2px(@NonNull Context context, float dp) {
        // The +0.5f makes a later (int) cast round to nearest. For example, 3dp at density 1.5
        // gives 4.5 + 0.5 = 5.0, which becomes 5. Callers who do not cast get a value 0.5 too
        // high.
        return (dp*getDensityMultiplier(context) + 0.5f);
    }

    /**
     * Converts pixels to density independent pixels
     *
     * @param context a {@link Context} to get the display sizes from.
     * @param px the {@link Float} value in pixels to convert to density independent pixels.
     *
     * @return a {@link Float} value in density independent pixels
     */
    public static float px2dp(@NonNull Context context, float px) {
        // Same rounding bias: 15px at density 2 gives 7.5 + 0.5 = 8.0, which becomes 8 after an
        // (int) cast.
        return (px / getDensityMultiplier(context) + 0.5f);
    }

    /**
     * Get the current orientation of the screen.
     *
     * @param context a {@link Context} to get the display orientation from.
     *
     * @return an {@link Integer} with values of:
     *              {@link Configuration#ORIENTATION_PORTRAIT} = portrait
     *              {@link Configuration#ORIENTATION_LANDSCAPE} = landscape
     */
    public static int getOrientation(@NonNull Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Returns a value based on rotation. Top = 0, right = 1, bottom = 2, left = 3.
     *
     * @param context a {@link Context} to get the display rotation from.
     *
     * @return an {@link Integer} with values of:
     *              {@link Surface#ROTATION_0} = 0
     *              {@link Surface#ROTATION_90} = 1
     *              {@link Surface#ROTATION_180} = 2
     *              {@link Surface#ROTATION_270} = 3
     */
    public static int getRotation(@NonNull Context context) {
        // The rotation is measured from the display's natural orientation, not from portrait.
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getRotation();
    }

    /**
     * Sets the brightness of the screen for the current running instance.
     * <p/>
     * Set -1 for system default brightness. Values less than 0 are not supported.
     */
    public static void setScreenBrightness(@NonNull Window window,
                                           @FloatRange(from=-1.0, to=1.0)float value) {
        // The attributes must be written back with setAttributes() for the change to take effect.
        // The change applies to this window only, not to the system setting.
        WindowManager.LayoutParams layout = window.getAttributes();
        layout.screenBrightness = value;
        window.setAttributes(layout);
    }
}
