/*
 * Wraps the Crashlytics kit behind the crash-logging service interface. The constructors fold a
 * build type and option bit flags into three switches; start() then asks getCrashlyticsKit() for a
 * kit, keeps it in mCrashlytics and, unless fabric initialisation is disabled, registers it with
 * Fabric together with an Answers kit. Every reporting method checks mCrashlytics first, so calls
 * made before start(), or after a kit was refused, do nothing; the core-based calls also catch
 * exceptions and pass them to the LoggingService.
 */
package com.obravia.android.services.crashlogging.fabric;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.crashlogging.CrashLoggingService;
import com.obravia.android.services.logging.LoggingService;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;

import io.fabric.sdk.android.Fabric;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CrashlyticsService implements CrashLoggingService {

	private Context mContext;
	private boolean mIgnoreMissingApiKey;
	/**
	 * Stays true when no build type is given; cleared only by a build type containing "debug".
	 */
	private boolean mLoggingAllowed = true;
	private boolean mFabricInitialisationAllowed = true;
	@Nullable
	private Crashlytics mCrashlytics;
	private Answers mAnswers;

	/**
	 * The flags combine as bits: passing 3 sets both IGNORE_MISSING_APIKEY and DONT_INIT_FABRIC.
	 */
	@IntDef(flag = true, value = {IGNORE_MISSING_APIKEY, DONT_INIT_FABRIC})
	@Retention(RetentionPolicy.SOURCE)
	public @interface CrashlyticsOptions {
	}

	public static final int IGNORE_MISSING_APIKEY = 1;
	public static final int DONT_INIT_FABRIC = 2;

	public CrashlyticsService(@NonNull Context context) {
		this(context, null, 0x00);
	}

	public CrashlyticsService(@NonNull Context context, @Nullable String buildType) {
		this(context, buildType, 0x00);
	}

	/**
	 * @param flags Some options to control the Crashlytics service {@link CrashlyticsOptions}
	 */
	public CrashlyticsService(@NonNull Context context, @Nullable String buildType, int flags) {
		this.mContext = context.getApplicationContext();
		// Masks out a single bit, so flags 3 gives true here and, below, false for fabric
		// initialisation.
		this.mIgnoreMissingApiKey = (flags & IGNORE_MISSING_APIKEY) == IGNORE_MISSING_APIKEY;

		if (buildType != null) {
			// Case-sensitive substring test: "debug" or "internaldebug" turn logging off, while
			// "Debug" does not.
			mLoggingAllowed = !buildType.contains("debug");
		}

		this.mFabricInitialisationAllowed = (flags & DONT_INIT_FABRIC) != DONT_INIT_FABRIC;
	}

	/**
	 * @param ignoreMissingApiKey if set, the service will not check for the presence of a
	 *                            Fabric API key in the Android manifest, otherwise it will
	 */
	@Deprecated
	public CrashlyticsService(@NonNull Context context, boolean ignoreMissingApiKey) {
		this(context, null, ignoreMissingApiKey ? IGNORE_MISSING_APIKEY : 0);
	}

	/**
	 * @param ignoreMissingApiKey if set, the service will not check for the presence of a
	 *                            Fabric API key in the Android manifest, otherwise it will
	 */
	@Deprecated
	public CrashlyticsService(@NonNull Context context, boolean ignoreMissingApiKey, @Nullable String buildType) {
		this(context, buildType, ignoreMissingApiKey ? IGNORE_MISSING_APIKEY : 0);
	}

	@Override
	public void start() {
		// Assigned even when DONT_INIT_FABRIC is set, so the reporting methods still use the kit
		// in that case; only registration with Fabric is skipped.
		mCrashlytics = getCrashlyticsKit();
		if (mFabricInitialisationAllowed && mCrashlytics != null) {
			mAnswers = new Answers();
			Fabric.with(mContext, mCrashlytics, mAnswers);
		}
	}

	@Nullable
	public Crashlytics getCrashlyticsKit() {
		// Checked before the key test, so a debug build returns null without reading the manifest
		// or logging an error.
		if (!mLoggingAllowed) {
			return null;
		}

		if (mIgnoreMissingApiKey) {
			return new Crashlytics();
		}
		// check if an API key is defined in the manifest
		try {
			ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			String myApiKey = ai.metaData != null ? ai.metaData.getString("com.crashlytics.ApiKey") : null;
			// An absent, empty or placeholder key refuses the kit and reports an error through
			// LoggingService.
			if (TextUtils.isEmpty(myApiKey) || TextUtils.equals(myApiKey, "YOUR_API_KEY")) {
				ServiceProvider.get(LoggingService.class).log(LoggingService.ERROR, "No API KEY defined for Crashlytics");
				return null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// ignore
		}

		// Also reached when the package lookup throws NameNotFoundException, so a failed lookup
		// still yields a kit.
		return new Crashlytics();
	}

	@Override
	public void log(@Nullable String msg) {
		// Null until start() obtains a kit; exceptions from the kit are logged rather than thrown
		// to the caller.
		if (mCrashlytics != null) {
			try {
				mCrashlytics.core.log(msg);
			} catch (Exception e) {
				ServiceProvider.get(LoggingService.class).log(this, e);
			}
		}
	}

	@Override
	public void logException(@Nullable Throwable e) {
		if (mCrashlytics != null) {
			try {
				mCrashlytics.core.logException(e);
			} catch (Exception ex) {
				ServiceProvider.get(LoggingService.class).log(this, ex);
			}
		}
	}

	@Override
	public void setUserId(@Nullable String identifier) {
		if (mCrashlytics != null) {
			try {
				mCrashlytics.core.setUserIdentifier(identifier);
			} catch (Exception ex) {
				ServiceProvider.get(LoggingService.class).log(this, ex);
			}
		}
	}

	@Override
	public void setUserName(@Nullable String name) {
		if (mCrashlytics != null) {
			try {
				mCrashlytics.core.setUserName(name);
			} catch (Exception ex) {
				ServiceProvider.get(LoggingService.class).log(this, ex);
			}
		}
	}

	@Override
	public void setUserEmail(@Nullable String email) {
		// These setters call the static Crashlytics methods directly, without the try/catch used
		// above, and are gated only on mCrashlytics.
		if (mCrashlytics != null) Crashlytics.setUserEmail(email);
	}

	@Override
	public void set(@NonNull String key, boolean value) {
		if (mCrashlytics != null) Crashlytics.setBool(key, value);
	}

	@Override
	public void set(@NonNull String key, double value) {
		if (mCrashlytics != null) Crashlytics.setDouble(key, value);
	}

	@Override
	public void set(@NonNull String key, float value) {
		if (mCrashlytics != null) Crashlytics.setFloat(key, value);
	}

	@Override
	public void set(@NonNull String key, int value) {
		if (mCrashlytics != null) Crashlytics.setInt(key, value);
	}

	@Override
	public void set(@NonNull String key, String value) {
		if (mCrashlytics != null) Crashlytics.setString(key, value);
	}

}
