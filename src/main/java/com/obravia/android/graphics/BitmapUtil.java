package com.obravia.android.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.support.annotation.NonNull;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {

    /**
     * Scales the source so that it covers the new size and crops its centre.
     *
     * @param source    the bitmap to scale, left untouched
     * @param newWidth  the width of the result
     * @param newHeight the height of the result
     * @return a new bitmap of the new size
     */
    @NonNull
    public static Bitmap scaleCenterCrop(@NonNull Bitmap source, int newWidth, int newHeight) {
        float scale = Math.max((float) newWidth / source.getWidth(), (float) newHeight / source.getHeight());
        float scaledWidth = scale * source.getWidth();
        float scaledHeight = scale * source.getHeight();
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;

        Bitmap result = Bitmap.createBitmap(newWidth, newHeight, source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, null, new RectF(left, top, left + scaledWidth, top + scaledHeight), null);
        return result;
    }
}
