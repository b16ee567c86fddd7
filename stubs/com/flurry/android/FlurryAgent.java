/*
 * Stand-in for the Flurry analytics SDK (outside code: no served version has
 * onStartSession(Context, String)). It sends nothing anywhere; it only logs the session calls.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	public static void setReportLocation(boolean reportLocation) {
		Log.d(TAG, "report location " + reportLocation);
	}

	/**
	 * apiKey is ignored here, while Flurry's SDK starts its session under that key.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "session started in " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "session ended in " + context.getClass().getSimpleName());
	}
}
