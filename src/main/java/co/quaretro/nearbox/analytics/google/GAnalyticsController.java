/*
 * Lazily created singleton holding one Google Analytics tracker; each getInstance call also
 * dispatches queued hits if more than ten seconds have passed since the last dispatch, so sending
 * depends on how often callers fetch the instance.
 */
package co.quaretro.nearbox.analytics.google;

import android.content.Context;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class GAnalyticsController {
	
	private static final String UA = "UA-00000000-0";

	private static GAnalyticsController instance;

	/**
	 * Starts at 0, so the first getInstance call always dispatches.
	 */
	private static long lastDispatchTime;

	private static final long MAXIMAL_TIME_TO_DISPATCH = 10000L;
	
	private final Tracker tracker;
	
	public static GAnalyticsController getInstance(Context c) {
		// The Context matters only on first creation; later calls reuse the existing tracker.
		if(instance == null)
			instance = new GAnalyticsController(c);

		long timeFromLastDispatch = System.currentTimeMillis() - lastDispatchTime;
		// In milliseconds: a call 12000 ms after the last dispatch sends, one at 8000 ms does not.
		if(timeFromLastDispatch > MAXIMAL_TIME_TO_DISPATCH) {
			GAServiceManager.getInstance().dispatch();
			lastDispatchTime = System.currentTimeMillis();
		}

		return instance;
	}
	
	private GAnalyticsController(Context context) {
		GoogleAnalytics gaInstance = GoogleAnalytics.getInstance(context.getApplicationContext());
		gaInstance.setDebug(true);
		tracker = gaInstance.getTracker(UA);
	}
	
	public void track(final String eventName) {
		tracker.trackView(eventName);
	}
}
