package com.obravia.android.core.util;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Cheat sheet. Computes appropriate offset to show the hint.
 * <p>
 * A cheat sheet is just a tooltip that appears when the user long presses a view. The tooltip shows text associated with the view.
 */
public class CheatSheet {

    /**
     * Estimated toast height, used to determine if the toast should be shown above or below the view.
     */

    private static final int ESTIMATED_TOAST_HEIGHT_DIPS = 48;

    /**
     * Set up a cheat sheet for the content description of the given view.
     */
    public static void setup(View view) {

        view.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                return showCheatSheet(view, view.getContentDescription());
            }
        });
    }

    /**
     * Set up a cheat sheet showing the given string resource on the given view.
     */
    public static void setup(View view, final int textResId) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                return showCheatSheet(view, view.getContext().getString(textResId));
            }
        });
    }

    /**
     * Set up a cheat sheet showing the given text on the given view.
     */
    public static void setup(View view, final CharSequence text) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                return showCheatSheet(view, text);
            }
        });
    }

    /**
     * Remove a cheat sheet from the given view. Normally not needed, unless the view is recycled
     * elsewhere or in similar situations.
     */
    public static void remove(View view) {
        view.setOnLongClickListener(null);
    }


    private static boolean showCheatSheet(View view, CharSequence text) {
        boolean ok = false;
        if (TextUtils.isEmpty(text)) {
        }
        else {
            // Position the cheat sheet relative to the view's location on screen
            final int[] coordsOnScreen = new int[2];
            final Rect rectangleWindow  = new Rect();
            view.getLocationOnScreen(coordsOnScreen);
            view.getWindowVisibleDisplayFrame(rectangleWindow);
            final Context context  = view.getContext();
            final int buttonWidth  = view.getWidth();
            final int buttonHeight = view.getHeight();
            final int screenWidth  = context.getResources().getDisplayMetrics().widthPixels;
            final int estimatedToastHeight = (int) (ESTIMATED_TOAST_HEIGHT_DIPS * context.getResources().getDisplayMetrics().density);
            final int x = coordsOnScreen[0] + buttonWidth / 2;

            // Show cheat sheet below the view if there is no room above it
            final Toast cheatSheet = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            final boolean showBelow = coordsOnScreen[1] < estimatedToastHeight;

            if (showBelow) {
                // Show below: offset places the toast right under the view
                cheatSheet.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, x - screenWidth / 2, coordsOnScreen[1] - rectangleWindow.top + buttonHeight);
            } else {
                // Show above: shift up by the estimated toast height
                cheatSheet.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, x - screenWidth / 2, coordsOnScreen[1] - rectangleWindow.top - estimatedToastHeight);
            }
            cheatSheet.show();
            ok = true;
        }
        return ok;
    }
}
