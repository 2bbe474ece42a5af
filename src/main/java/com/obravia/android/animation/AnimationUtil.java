/*
 * Launches activities and animates layout changes with framework transitions, scaled back on some
 * devices and API levels. startActivity asks isValidDevice whether to pass the options bundle
 * through ActivityCompat or to start the activity plainly. Every startTransition overload ends in
 * the ViewGroup-and-duration form: the Activity forms use the decor view's first child, and the
 * forms without a duration use the platform short animation time. A transition must begin before
 * the view changes it should animate.
 */
package com.obravia.android.animation;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;

public class AnimationUtil {

	public static void startActivity(Activity activity, Intent intent, Bundle bundle) {
		if (isValidDevice()) {
			ActivityCompat.startActivity(activity, intent, bundle);
		} else {
			// When isValidDevice is false, the bundle is dropped, so its animation options are not
			// applied.
			activity.startActivity(intent);
		}
	}

	/**
	 * Returns false for specific Samsung model / release combinations that
	 * get a plain activity start instead of an animated one
	 */
	public static boolean isValidDevice() {
		if (!Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
			return true;
		} else {
			if (Build.MODEL.equalsIgnoreCase("SM G900F")) {
				if (!Build.VERSION.RELEASE.equals("5.0")) {
					return true;
				} else {
					return false;
				}
			} else if (Build.MODEL.equals("GT I9505")) {
				if (!Build.VERSION.RELEASE.equals("5.0.1")) {
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}
		}
	}

	public static void startTransition(@NonNull Activity activity) {
		startTransition(activity, activity.getResources().getInteger(android.R.integer.config_shortAnimTime));
	}

	public static void startTransition(@NonNull ViewGroup parentViewGroup) {
		startTransition(parentViewGroup, parentViewGroup.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
	}

	public static void startTransition(@NonNull Activity activity, long duration) {
		View v = activity.getWindow().getDecorView();

		// A decor view with no children, or a first child that is not a ViewGroup, leaves the call
		// doing nothing.
		if (v != null && v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) {
			View childView = ((ViewGroup) v).getChildAt(0);
			if (childView instanceof ViewGroup) {
				startTransition((ViewGroup) childView, duration);
			}
		}
	}

	public static void startTransition(@NonNull ViewGroup parentViewGroup, long duration) {
		// android.transition exists from KitKat on; below it, layout changes appear without
		// animation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			AutoTransition transition = new AutoTransition();

			transition.setDuration(duration);

			// Records the current layout of parentViewGroup so that changes made after this call
			// are animated over duration milliseconds.
			TransitionManager.beginDelayedTransition(parentViewGroup, transition);
		}
	}
}
