package co.quaretro.nearbox.api.engine;

import android.app.Activity;

import co.quaretro.library.util.ToastUtil;
import co.quaretro.nearbox.core.R;
import co.quaretro.nearbox.dialog.ContentDialog;
import co.quaretro.nearbox.dialog.ForceUpdateDialog;
import co.quaretro.nearbox.dialog.ProposeUpdateDialog;
import co.quaretro.nearbox.persistance.NoInstancePersistedException;
import co.quaretro.nearbox.session.UserSession;

/**
 * Turns a failed request into user feedback: logout on 403, update or warning dialogs, otherwise a
 * toast.
 */
public class ResponseExceptionParser {

	private static final long MAXIMAL_ERROR_MESSAGE_LENGTH = 150;
	private static final long MINIMAL_ERROR_MESSAGE_LENGTH = 2;

	public void parseAndShow(Activity activity, Exception exception) {
		if (exception instanceof ApiException) {
			ApiException apiException = (ApiException) exception;
			// A forbidden response drops every session before redirecting, so no stale token is
			// reused.
			if (apiException.isForbidden()) {
				UserSession.getInstance().clearAllSessions(activity);
				redirectToLoginScreen(activity);
			} else { // show basic dialog
				boolean dialogHasBeenShowed = false;
				if (apiException.getResponseWrapper().isUpdateAvailable()) {
					if (apiException.isApiGone()) { // show force update dialog
						new ForceUpdateDialog(activity,
								apiException.getResponseWrapper().getUpdateContent()).show();
						dialogHasBeenShowed = true;
					} else { // show propose update dialog
						// The propose dialog is still shown either way; the check only decides
						// whether it counts as shown and suppresses the error toast.
						if (ProposeUpdateDialog.shouldBeShowed(activity)){
							dialogHasBeenShowed = true;
						}
						new ProposeUpdateDialog(activity, apiException.getResponseWrapper().getUpdateContent()).show();
					}
				}
				if (apiException.getResponseWrapper().isWarningAvailable()) { // show content dialog
					dialogHasBeenShowed = true;
					new ContentDialog(activity, apiException.getResponseWrapper().getWarningContent()).show();
				}
				// tries to show error toast when nothing else has been shown
				if (!dialogHasBeenShowed){
					// checks length of response
					// if it is short then it should be displayed
					// if it is long then standard error should be shown

					String body = apiException.getResponseWrapper().getBody();
					// Bodies under 2 or over 150 characters are treated as not displayable and
					// replaced by a generic message.
					if (body.length() > MAXIMAL_ERROR_MESSAGE_LENGTH || body.length() < MINIMAL_ERROR_MESSAGE_LENGTH) {
						if (apiException.isApiGone()) {
							ToastUtil.display(activity,
									R.string.ups_something_went_wrong_we_will_release_update);
						} else {
							ToastUtil.display(activity,
									R.string.ups_something_went_wrong);
						}
					} else {
						body = body.trim();
						// the message may be wrapped in quotes, so they are stripped
						if (body.startsWith("\"") && body.length() > 1) {
							body = body.substring(1);
						}
						if (body.endsWith("\"") && body.length() > 1) {
							body = body.substring(0, body.length() - 1);
						}
						ToastUtil.display(activity, body);
					}
				}
			}
		} else {
			// A missing persisted instance is not reported to the user, only logged below.
			if (!(exception instanceof NoInstancePersistedException)) {
				ToastUtil.display(activity, R.string.connection_error);
			}

		}

		exception.printStackTrace();
	}

	/**
	 * Does nothing here; subclasses override it to open the login screen.
	 */
	protected void redirectToLoginScreen(Activity activity) {
	}
}
