/*
 * Stand-in for the Tracker of Google Analytics for Android v2 (not the real SDK): sends nothing and writes
 * each hit to android.util.Log under the tag "Tracker", e.g. "trackView Home UA-00000000-0".
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	private static final String TAG = "Tracker";

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void trackView(String appScreen) {
		Log.i(TAG, "trackView " + appScreen + " " + trackingId);
	}
}
