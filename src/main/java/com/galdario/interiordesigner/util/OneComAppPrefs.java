/*
 * Lazy singleton that gives access to the app's private SharedPreferences file; all of its real
 * state is the static context.
 */
package com.galdario.interiordesigner.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences file, "com.galdario.interiordesigner", the one the screens write isLogin
 * to. AppDelegate gives it the application context at start.
 */
public class OneComAppPrefs {

	private static final String PREFS_NAME = "com.galdario.interiordesigner";
	private static Context context;
	private static OneComAppPrefs singleInstance;

	public static void setContext(Context passedContext) {
		// Keeps the application context rather than the one passed in, so no activity is held
		// after it ends. getAppPrefs fails until this has run.
		context = passedContext.getApplicationContext();
	}

	public static synchronized OneComAppPrefs getSingleInstance() {
		if (singleInstance == null) {
			singleInstance = new OneComAppPrefs();
		}
		return singleInstance;
	}

	public SharedPreferences getAppPrefs() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
