package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Fabric's SDK (io.fabric.sdk.android.Fabric), which no registry here serves:
 * starts the kits it is given (Crashlytics, Answers) in this process and writes their start to Android's log.
 */
public class Fabric {

	private static final String TAG = "Fabric";
	private static final Map<Class<?>, Object> sKits = new HashMap<>();

	public static void with(Context context, Object... kits) {
		synchronized (sKits) {
			sKits.clear();
			for (Object kit : kits) {
				sKits.put(kit.getClass(), kit);
				Log.i(TAG, "Started " + kit.getClass().getSimpleName() + " for " + context.getPackageName());
			}
		}
	}

	/**
	 * @return the kit of that type that {@link #with(Context, Object...)} started
	 * @throws IllegalStateException if Fabric did not start one
	 */
	public static <T> T getKit(Class<T> type) {
		synchronized (sKits) {
			Object kit = sKits.get(type);
			if (kit == null) {
				throw new IllegalStateException("Fabric must start " + type.getSimpleName() + " before it is used");
			}
			return type.cast(kit);
		}
	}
}
