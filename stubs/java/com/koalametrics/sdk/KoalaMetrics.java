/*
 * Stand-in for the KoalaMetrics SDK (not the real SDK; its servers are not reachable here): sends nothing
 * and writes the call to android.util.Log under the tag "KoalaMetrics".
 */
package com.koalametrics.sdk;

import android.content.Context;
import android.util.Log;

public class KoalaMetrics {

	private static final String TAG = "KoalaMetrics";

	public static void init(Context context) {
		Log.i(TAG, "init " + context.getPackageName());
	}
}
