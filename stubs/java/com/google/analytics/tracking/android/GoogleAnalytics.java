/*
 * Stand-in for Google Analytics for Android v2 (not the real SDK; Google's servers are not reachable
 * here): hands out Trackers that write their hits to android.util.Log instead of sending them. Calls are
 * written to the log under the tag "GoogleAnalytics".
 */
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

	private static final String TAG = "GoogleAnalytics";

	private static GoogleAnalytics instance;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
			Log.i(TAG, "getInstance " + context.getPackageName());
		}
		return instance;
	}

	public void setDebug(boolean debug) {
		Log.i(TAG, "setDebug " + debug);
	}

	public Tracker getTracker(String trackingId) {
		Log.i(TAG, "getTracker " + trackingId);
		// Unlike the SDK, a new Tracker every call.
		return new Tracker(trackingId);
	}
}
