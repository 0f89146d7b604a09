package co.quaretro.nearbox.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.quaretro.nearbox.activity.notification.PushNotificationManager;
import co.quaretro.nearbox.config.IGCMConfig;
import co.quaretro.nearbox.persistance.Persister;

/**
 * Receives the C2DM registration answer and push messages. A new registration id is persisted as
 * a PushToken that HomeStreamFragment then sends to the server; a message is shown as a system
 * notification.
 */
public class C2DMReceiver extends BroadcastReceiver {

	/**
	 * Only these two actions are handled. Any other action is ignored.
	 */
	private static final String REGISTRATION_ACTION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE";
	private static final String REGISTRATION_ID_EXTRA = "registration_id";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (REGISTRATION_ACTION.equals(action)) {
			// An answer without registration_id reports an error or an unregistration.
			String registrationId = intent.getStringExtra(REGISTRATION_ID_EXTRA);
			if (registrationId != null) {
				onRegistered(context, registrationId);
			}
		} else if (RECEIVE_ACTION.equals(action)) {
			String message = intent.getStringExtra(IGCMConfig.MESSAGE_EXTRA);
			if (message != null) {
				PushNotificationManager.getInstance(context).showNotification(message);
			}
		}
	}

	private void onRegistered(Context context, String token) {
		Persister persister = Persister.getInstance(context);
		// With null as the default, a missing token reads as null instead of throwing.
		PushToken previous = persister.load(PushToken.class, null);

		// The same token again needs nothing new; a stored one not yet sent is sent on the next
		// home stream resume.
		if (previous != null && token.equals(previous.getToken())) {
			return;
		}

		// The old token is the one the server knows: the previous token once it was sent,
		// otherwise the one the previous token was itself going to replace (null if none).
		String oldToken = null;
		if (previous != null) {
			// Example: the server knows A, then B arrives and is not yet sent, then C arrives.
			// oldToken stays A, because B never reached the server.
			oldToken = previous.isPersistedOnServer() ? previous.getToken() : previous.getOldToken();
		}

		// Replaces the stored PushToken. The new token starts with persistedOnServer false.
		persister.persist(new PushToken(token, oldToken));
	}

}
