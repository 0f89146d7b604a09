/*
 * Stand-in for GAServiceManager of Google Analytics for Android v2 (not the real SDK): there is no queue of
 * hits to send, a dispatch is only written to android.util.Log under the tag "GAServiceManager".
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class GAServiceManager {

	private static final String TAG = "GAServiceManager";

	private static GAServiceManager instance;

	private GAServiceManager() {
	}

	public static synchronized GAServiceManager getInstance() {
		if (instance == null) {
			instance = new GAServiceManager();
		}
		return instance;
	}

	public void dispatch() {
		Log.i(TAG, "dispatch");
	}
}
