/*
 * Thin static wrapper over FlurryAgent.logEvent, with or without a parameter map, plus the key
 * that Analytics uses to open Flurry sessions.
 */
package co.quaretro.nearbox.analytics.flurry;

import com.flurry.android.FlurryAgent;

import java.util.Map;

public class FlurryController {
	
	public static String API_KEY = "YOUR_FLURRY_API_KEY";
	
	public static void track(final String eventName, final Map<String,String> eventParams) {
		FlurryAgent.logEvent(eventName, eventParams);
	}

	public static void track(final String eventName) {
		FlurryAgent.logEvent(eventName);
	}
}
