/*
 * Stand-in for the Flurry Analytics SDK (not the real SDK; Flurry's servers are not reachable here): it
 * sends nothing and writes every call with its parameters to android.util.Log under the tag "FlurryAgent",
 * e.g. "logEvent PageView {View=Home}", so tests can read them through Robolectric's ShadowLog.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	public static void setVersionName(String versionName) {
		Log.i(TAG, "setVersionName " + versionName);
	}

	public static void setCaptureUncaughtExceptions(boolean capture) {
		Log.i(TAG, "setCaptureUncaughtExceptions " + capture);
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "onStartSession " + context.getClass().getSimpleName() + " " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession " + context.getClass().getSimpleName());
	}

	public static void logEvent(String eventName) {
		Log.i(TAG, "logEvent " + eventName);
	}

	public static void logEvent(String eventName, Map<String, String> parameters) {
		Log.i(TAG, "logEvent " + eventName + " " + parameters);
	}

	public static void setGender(byte gender) {
		Log.i(TAG, "setGender " + gender);
	}
}
