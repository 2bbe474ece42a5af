package com.obravia.android.graphics;

import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This class allows you to use the LayerType methods without having to sacrifice backwards compatibility.
 *
 */
@SuppressWarnings("WeakerAccess")
public class LayerTypeUtils {

    /**
     * Marks the layer type values used by {@link #setLayerType(android.view.View, int, android.graphics.Paint) setLayerType(View, int, Paint)}.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface LayerType {
    }

    /**
     * Specifies the type of layer backing this view. The layer can be
     * {@link View#LAYER_TYPE_NONE disabled}, {@link View#LAYER_TYPE_SOFTWARE software} or
     * {@link View#LAYER_TYPE_HARDWARE hardware}.
     * <p>
     * For more information, check {@link View#setLayerType(int, Paint)}
     *
     * @param view      {@link View}
     * @param layerType The type of layer to use with this view, must be one of {@link View#LAYER_TYPE_NONE},
     *                  {@link View#LAYER_TYPE_SOFTWARE} or {@link View#LAYER_TYPE_HARDWARE}
     * @param paint     The paint used to compose the layer. This argument is optional
     *                  and can be null. It is ignored when the layer type is
     *                  {@link View#LAYER_TYPE_NONE}
     */
    public static void setLayerType(@NonNull View view, @LayerType int layerType, @Nullable Paint paint) {
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setLayerType(layerType, paint);
        }
    }
}
