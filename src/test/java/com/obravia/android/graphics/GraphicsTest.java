/*
 * Checks colour parsing and formatting, the layer type helper, and centre-crop scaling of bitmaps.
 * Native graphics mode makes drawing and scaling produce real pixels. The pixel checks can then
 * show which part of the source ends up in the result.
 */
package com.obravia.android.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * NATIVE mode renders canvas drawing and bitmap scaling, so getPixel returns drawn colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {

    @Test
    public void colorConvertsBetweenHexAndInt() {
        // Eight hex digits carry alpha first. Six digits get full alpha, so "#00FF00" becomes
        // 0xFF00FF00.
        assertEquals(0x80FF0000, new Color("#80FF0000").getColor());
        assertEquals(0xFF00FF00, new Color("#00FF00").getColor());
        // getRGBString drops the alpha: 0x80FF0000 prints as "#FF0000".
        assertEquals("#FF0000", new Color(0x80FF0000).getRGBString());
    }

    @Test
    public void layerTypeUtilsSetsTheLayerType() {
        View view = new View(RuntimeEnvironment.getApplication());
        LayerTypeUtils.setLayerType(view, View.LAYER_TYPE_SOFTWARE, null);
        assertEquals(View.LAYER_TYPE_SOFTWARE, view.getLayerType());
        // A null view is accepted without throwing.
        LayerTypeUtils.setLayerType(null, View.LAYER_TYPE_HARDWARE, null);
    }

    /** A bitmap whose middle part is green and whose first and last quarter (along its longer side) are red. */
    private static Bitmap redEndsGreenMiddle(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.RED);
        Paint green = new Paint();
        green.setColor(android.graphics.Color.GREEN);
        // Green covers the middle half of the longer side. For 400×200 that is x from 100 to 300,
        // and red fills the rest.
        if (width > height) {
            new Canvas(bitmap).drawRect(width / 4f, 0, width * 3 / 4f, height, green);
        } else {
            new Canvas(bitmap).drawRect(0, height / 4f, width, height * 3 / 4f, green);
        }
        return bitmap;
    }

    @Test
    public void scaleCenterCropCoversTheSizeWithTheCentre() {
        for (Bitmap source : new Bitmap[]{redEndsGreenMiddle(400, 200), redEndsGreenMiddle(200, 400)}) {
            // For 400×200 into 60×60 the scale is 60/200 = 0.3, so the width becomes 120 and the
            // centre 60 px are kept. These map back to x 100..300 of the source, which is all
            // green.
            Bitmap result = BitmapUtil.scaleCenterCrop(source, 60, 60);
            assertEquals(60, result.getWidth());
            assertEquals(60, result.getHeight());
            // the centre half of the longer side fills the result: no red ends, no empty border
            for (int[] p : new int[][]{{0, 0}, {59, 0}, {0, 59}, {59, 59}, {30, 30}}) {
                assertEquals(android.graphics.Color.GREEN, result.getPixel(p[0], p[1]));
            }
            // The source bitmap is left usable after scaling.
            assertFalse(source.isRecycled());
        }
    }
}
