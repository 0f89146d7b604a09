package co.quaretro.nearbox.activity.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import co.quaretro.nearbox.R;
import co.quaretro.nearbox.activity.HomeActivity;
import co.quaretro.nearbox.helper.Extras;

/**
 * Shows the one system notification for push messages; a newer message replaces the shown one.
 * Tapping it opens HomeActivity, which goes on to the notifications screen.
 */
public class PushNotificationManager {

	private static final int NOTIFICATION_ID = 1;

	private static PushNotificationManager instance;

	private final Context context;
	private final NotificationManager notificationManager;

	private PushNotificationManager(Context context) {
		this.context = context.getApplicationContext();
		this.notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static synchronized PushNotificationManager getInstance(Context context) {
		if (instance == null) {
			instance = new PushNotificationManager(context);
		}
		return instance;
	}

	public void showNotification(String message) {
		Intent intent = new Intent(context, HomeActivity.class);
		intent.putExtra(Extras.START_NOTIFICATION_ACTIVITY, true);
		// A running HomeActivity is brought to the front and gets the extra through onNewIntent.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder = new Notification.Builder(context);
		builder.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setAutoCancel(true)
				.setContentIntent(contentIntent);

		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}

	public void cancelNotification() {
		notificationManager.cancel(NOTIFICATION_ID);
	}

}
