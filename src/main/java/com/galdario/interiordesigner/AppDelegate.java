/*
 * Tracks whether the app has come back to the foreground, and gives OneComAppPrefs the application
 * context at start. Through the lifecycle callbacks registered in onCreate, it counts started
 * activities across all screens. When the count falls to zero the app is marked as in the
 * background. The next activity to start while so marked sets the static foreground flag, which
 * stays set until something calls setAppWentToForground(false).
 */
package com.galdario.interiordesigner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.galdario.interiordesigner.util.OneComAppPrefs;

/**
 * The application: hands OneComAppPrefs its context and notes each return of the app to the
 * foreground, which InstructionsScreen reads to open the full-screen advert.
 */
public class AppDelegate extends Application implements Application.ActivityLifecycleCallbacks {

	private static boolean appWentToForground = false;
	private boolean refresh = false;
	/**
	 * Counts activities between onStart and onStop. Example: the viewer starts (1), stops (0,
	 * background), then the instructions screen starts (1, flag set).
	 */
	private int startedActivities = 0;
	private boolean wentToBackground = false;

	@Override
	public void onCreate() {
		super.onCreate();
		OneComAppPrefs.setContext(this);
		registerActivityLifecycleCallbacks(this);
	}

	/**
	 * Returns false when the connectivity service or an active network is missing, which is the
	 * state TestSupport.goOffline sets up.
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	public static boolean getAppWentToForground() {
		return appWentToForground;
	}

	public static void setAppWentToForground(boolean wentToForground) {
		appWentToForground = wentToForground;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// The first activity to start after all were stopped brings the app back to the foreground.
		if (startedActivities++ == 0 && wentToBackground) {
			wentToBackground = false;
			setAppWentToForground(true);
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (--startedActivities == 0) {
			wentToBackground = true;
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
