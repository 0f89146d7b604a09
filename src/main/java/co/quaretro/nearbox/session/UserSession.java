package co.quaretro.nearbox.session;

import android.app.Activity;
import android.content.Context;

import co.quaretro.nearbox.persistance.Persister;

import com.facebook.Session;

import java.util.Arrays;

/**
 * State of the two sessions a user needs: the Facebook session and the native session (the API
 * access token persisted after the native login).
 */
public class UserSession {

	private static final String PUBLISH_PERMISSION = "publish_actions";

	private static UserSession instance;

	/**
	 * synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}

	public Session getFBSession() {
		return Session.getActiveSession();
	}

	public boolean isFBSessionOpened() {
		Session session = getFBSession();
		return session != null && session.isOpened();
	}

	public boolean isNativeSessionOpened(Context context) {
		// Only checks that a token is stored, not that the server still accepts it.
		return Persister.getInstance(context).load(AccessToken.class, null) != null;
	}

	public boolean areAllSessionsOpened(Context context) {
		return isFBSessionOpened() && isNativeSessionOpened(context);
	}

	public boolean areAllPermissionsGiven() {
		// The permissions are read only after the session is known to be opened.
		return isFBSessionOpened() && getFBSession().getPermissions().contains(PUBLISH_PERMISSION);
	}

	/**
	 * Asks for the publish permission; the answer reaches the activity's onActivityResult and then
	 * its OnPermissionsChangedListener.
	 */
	public void requestPermissions(Activity activity) {
		if (isFBSessionOpened()) {
			getFBSession().requestNewPublishPermissions(new Session.NewPermissionsRequest(activity,
					Arrays.asList(PUBLISH_PERMISSION)));
		}
	}

	/**
	 * Logs out: closes the Facebook session and clears its cached token, and removes the persisted
	 * profile and access token.
	 */
	public void clearAllSessions(Context context) {
		Session session = getFBSession();
		if (session == null) {
			// With no active session, a cached one is opened so its stored token can still be
			// cleared. The call returns null when nothing is cached.
			session = Session.openActiveSessionFromCache(context);
		}
		if (session != null) {
			session.closeAndClearTokenInformation(context);
		}
		// The persisted data is removed even when no Facebook session was found.
		Persister persister = Persister.getInstance(context);
		persister.remove(UserProfileInfo.class);
		persister.remove(AccessToken.class);
	}
}
