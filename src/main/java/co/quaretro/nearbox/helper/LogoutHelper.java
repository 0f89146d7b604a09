/*
 * Logs the user out by tracking the logout and clearing the sessions, the shared data container
 * and the user stream cache. It then closes the current activity and opens HomeActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package co.quaretro.nearbox.helper;

import android.app.Activity;
import android.content.Intent;

import co.quaretro.nearbox.activity.HomeActivity;
import co.quaretro.nearbox.analytics.Analytics;
import co.quaretro.nearbox.analytics.AnalyticsEvent;
import co.quaretro.nearbox.analytics.AnalyticsParamKey;
import co.quaretro.nearbox.data.DataContainer;
import co.quaretro.nearbox.data.provider.UserStreamDataProvider;
import co.quaretro.nearbox.model.User;
import co.quaretro.nearbox.persistance.Persister;
import co.quaretro.nearbox.session.UserProfileInfo;
import co.quaretro.nearbox.session.UserSession;

public class LogoutHelper {

	public static void logout(Activity activity) {
		// Tracking runs first, so the persisted profile is read before any session or cache is
		// cleared.
		analytics(activity);
		UserSession.getInstance().clearAllSessions(activity);
		DataContainer.getInstance().clear();
		UserStreamDataProvider.getInstance().clear();

		activity.finish();
		Intent intent = new Intent(activity, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	private static void analytics(Activity activity) {
		// Any failure, such as no stored profile or a missing user, is caught and logged, so
		// tracking never stops the logout.
		try {
			Persister persister = Persister.getInstance(activity);
			UserProfileInfo userProfileInfo = persister.load(UserProfileInfo.class);
			User user = userProfileInfo.getUser();
			Analytics.track(AnalyticsEvent.LOGOUT, AnalyticsParamKey.USER, UserHelper.getName(activity), AnalyticsParamKey.USER_ID, String.valueOf(user.getId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
