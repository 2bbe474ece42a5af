/*
 * Maps image widths, written as decimal strings, to image URLs and picks the URL that best fits a
 * requested width. The density-pixel overload converts to physical pixels and hands off to the
 * pixel overload, which sorts the keys by width and returns the narrowest image at least as wide
 * as requested, falling back to the widest one.
 */
package com.obravia.android.orm.type;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * ImageSet
 */
public class ImageSet extends HashMap<String, String> {


    @Nullable
    public String getUrl(@NonNull Context ctx, int requestedWidthDp){
        // Converts dp to px by the display density and rounds to nearest: 100 dp at density 1.5
        // gives 150 + .5, truncated to 150.
        return getUrl((int)(requestedWidthDp * ctx.getResources().getDisplayMetrics().density + .5f));
    }

    @Nullable
    public String getUrl(int requestedWidthPx){

        // The keys are copied into a separate list so the map itself is never reordered, then
        // sorted ascending by parsed width.
        List<String> keys = new Vector<>(this.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return Integer.compare(width(lhs), width(rhs));
            }
        });
        // An empty set has nothing to offer, so callers must handle null.
        if(keys.isEmpty()){
            return null;
        }

        // A non-positive request skips the search and takes the widest image.
        if(requestedWidthPx>0) {
            for (String key : keys) {
                try {
                    // Example: with keys 100, 300 and 640, a request of 250 returns the URL for
                    // 300, while 700 matches none and falls through to 640.
                    int size = Integer.parseInt(key, 10);
                    if (size >= requestedWidthPx) {
                        return get(key);
                    }
                } catch (NumberFormatException ignored) {
                }
            }
            // If every key is non-numeric, the last sorted key is itself non-numeric and its URL
            // is returned.
            return get(keys.get(keys.size()-1));
        }else{
            return get(keys.get(keys.size()-1));
        }
    }

    // keys that are no width sort first, so the widest image stays last
    private static int width(String key){
        try {
            return Integer.parseInt(key, 10);
        } catch (NumberFormatException ignored) {
            return Integer.MIN_VALUE;
        }
    }

}
