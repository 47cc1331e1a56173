/*
 * Static helpers over one private preferences file named setting; the writes use commit, which
 * writes before returning, so a load right after sees the new value.
 */
package com.calvovo.framework;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved preferences: the chosen region and the first-run flag.
 */
public class Setting {

	/**
	 * The region is stored under this key as one of the two values below.
	 */
	public static final String KEY_LOCATION = "location";
	public static final String VALUE_US = "US";
	public static final String VALUE_UK = "UK";

	static final String KEY_FIRST_RUN = "first_run";

	static SharedPreferences getPreferences(Context ctx) {
		return ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	public static void save(String key, String value, Context ctx) {
		getPreferences(ctx).edit().putString(key, value).commit();
	}

	/**
	 * Gives "" for a key that was never saved.
	 */
	public static String load(String key, Context ctx) {
		return getPreferences(ctx).getString(key, "");
	}

	/**
	 * Reads true until updateFirstRun stores false, since an unsaved flag defaults to true.
	 */
	public static boolean checkFirstRun(Context ctx) {
		return getPreferences(ctx).getBoolean(KEY_FIRST_RUN, true);
	}

	public static void updateFirstRun(boolean isFirstRun, Context ctx) {
		getPreferences(ctx).edit().putBoolean(KEY_FIRST_RUN, isFirstRun).commit();
	}
}
