/*
 * Opens HomeActivity with FLAG_ACTIVITY_CLEAR_TOP, so any activities above an existing home
 * instance in the task are closed.
 */
package co.quaretro.nearbox.helper;

import android.app.Activity;
import android.content.Intent;

import co.quaretro.nearbox.activity.HomeActivity;

public class HomeActivityHelper {

	public static void backToHome(Activity activity) {
		Intent intent = new Intent(activity, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

}
