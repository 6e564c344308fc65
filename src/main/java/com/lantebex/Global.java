/*
 * Static helpers shared across the app: logging only in debug builds, writing single string or int
 * preferences, URL-encoding with a fallback, and reading the version code.
 */
package com.lantebex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

import java.net.URLEncoder;

/**
 * Shared helpers: debug logging, the app's preferences (set by QuotesActivity) and small
 * conversions.
 */
public class Global {

	/**
	 * Set in QuotesActivity.onCreate; savePref uses it without a check, so it must not be called
	 * before that screen exists.
	 */
	public static SharedPreferences mPrefs;

	public static void debug(String msg) {
		if (BuildConfig.DEBUG) {
			Log.d("LanteBex", msg);
		}
	}

	public static void savePref(String key, String value) {
		// commit() writes synchronously on the calling thread, one key per call.
		mPrefs.edit().putString(key, value).commit();
	}

	public static void savePref(String key, int value) {
		mPrefs.edit().putInt(key, value).commit();
	}

	// URL-encodes s as UTF-8; s is returned as is if that fails.
	public static String tryEncode(String s) {
		try {
			return URLEncoder.encode(s, "utf-8");
		} catch (Exception e) {
			return s;
		}
	}

	// The versionCode of the manifest, or 0 when it cannot be read.
	public static int getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			return 0;
		}
	}
}
