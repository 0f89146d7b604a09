/*
 * Static logging helpers that write an object's text to the Android log under one fixed tag, or
 * the text "NULL" when given null.
 */
package co.quaretro.library.util;

import android.util.Log;

public class L {

	private static final String TAG = "NEARBOX";

	private static final boolean LOG_IS_ON = true;

	public static void d(Object object) {
		if (LOG_IS_ON) {
			// A null argument goes out at warning level instead of debug level.
			if (object != null)
				Log.d(TAG, object.toString());
			else
				Log.w(TAG, "NULL");
		}
	}

	public static void e(Object object) {
		if (LOG_IS_ON) {
			if (object != null)
				Log.e(TAG, object.toString());
			else
				Log.e(TAG, "NULL");
		}
	}

}
