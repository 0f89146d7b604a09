/*
 * Forwards app analytics to two backends: Flurry sessions are opened and closed through
 * FlurryAgent, and each tracked event goes both to FlurryController and, as a view name, to the
 * GAnalyticsController singleton. Exceptions thrown while tracking are caught and printed instead
 * of reaching the caller.
 */
package co.quaretro.nearbox.analytics;

import android.content.Context;

import co.quaretro.nearbox.App;
import co.quaretro.nearbox.analytics.flurry.FlurryController;
import co.quaretro.nearbox.analytics.google.GAnalyticsController;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
	
	public static void startSession(Context c) {
		FlurryAgent.onStartSession(c, FlurryController.API_KEY);
	}
	
	public static void stopSession(Context c) {
		FlurryAgent.onEndSession(c);
	}


	/**
	 * The order differs from the overload below, so a Google Analytics failure here skips the
	 * Flurry call.
	 */
	public static void track(final String eventName) {
		try {
			GAnalyticsController.getInstance(App.getInstance().getApplicationContext()).track(eventName);
			FlurryController.track(eventName);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Calls with no extra arguments, or with a null array, fall to the else branch and behave like
	 * track(eventName).
	 */
	public static void track(final String eventName, String... paramsKeyValue) {
		try {
			if(paramsKeyValue != null && paramsKeyValue.length > 0) {
				StringBuilder sb = new StringBuilder();
				Map<String, String> params = new HashMap<String, String>();
				// Reads the varargs as key, value pairs, stepping by two, so with an odd length
				// the last key has no value and is dropped.
				for(int i = 0; i <= paramsKeyValue.length - 2; i += 2) {
					String key = paramsKeyValue[i];
					String value = paramsKeyValue[i + 1];
					params.put(key, value);
					sb.append(key);
					sb.append("=");
					sb.append(value);
					// Puts ';' between pairs, so ("a","1","b","2") becomes "a=1;b=2" and Google
					// Analytics receives "Event - a=1;b=2".
					if(i < paramsKeyValue.length - 2)
						sb.append(";");
				}
				FlurryController.track(eventName, params);
				GAnalyticsController.getInstance(App.getInstance().getApplicationContext()).track(eventName + " - " + sb);
			} else {
				GAnalyticsController.getInstance(App.getInstance().getApplicationContext()).track(eventName);
				FlurryController.track(eventName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
