/*
 * Reacts on the UI thread to the non-error side signals of a response: it proposes an update,
 * shows a server warning, and clears all sessions when the token was rejected.
 */
package co.quaretro.nearbox.api.engine;

import android.app.Activity;

import co.quaretro.nearbox.dialog.ContentDialog;
import co.quaretro.nearbox.dialog.ProposeUpdateDialog;
import co.quaretro.nearbox.session.UserSession;

public class ResponseHandler {

	private final Activity activity;

	public ResponseHandler(Activity activity) {
		this.activity = activity;
	}

	public void handle(final ResponseWrapper responseWrapper) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (responseWrapper.isUpdateAvailable()) {
						new ProposeUpdateDialog(activity,
								responseWrapper.getUpdateContent()).show();
					}
					if (responseWrapper.isWarningAvailable()) {
						new ContentDialog(activity,
								responseWrapper.getWarningContent()).show();
					}
					if (responseWrapper.isTokenInvalid()) {
						UserSession.getInstance().clearAllSessions(activity);
					}
				} catch (Exception e) {
					// Any failure while showing dialogs or clearing sessions is only printed, so
					// it never escapes the UI-thread runnable.
					e.printStackTrace();
				}
			}
		});
	}

}
