/*
 * All callers get the same app-private SharedPreferences file, opened under one fixed name through
 * the given context.
 */
package co.quaretro.library.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

	private static final String SHARED_PREFERENCES_NAME = "SHARED_PREFERENCES_NAME";

	public static SharedPreferences get(Context context) {
		return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

}
