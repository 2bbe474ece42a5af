/*
 * Hides the system bars of a given window, choosing the strongest fullscreen mode the running
 * Android version offers.
 */
package com.obravia.android.device;

import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {
	public static void setWindowImmersive(@NonNull Window window) {
		// Sticky immersive mode hides the status and navigation bars; a swipe shows them briefly
		// before they hide again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Immersive flags need KitKat, so only the status bar is hidden here, backed by the
			// window flag.
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_FULLSCREEN
			);
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			                WindowManager.LayoutParams.FLAG_FULLSCREEN
			);
		} else {
			// Before Jelly Bean only the window-level fullscreen flag exists.
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			                WindowManager.LayoutParams.FLAG_FULLSCREEN
			);
		}
	}
}
