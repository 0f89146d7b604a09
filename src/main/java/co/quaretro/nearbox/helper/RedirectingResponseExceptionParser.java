package co.quaretro.nearbox.helper;

import android.app.Activity;

import co.quaretro.nearbox.api.engine.ResponseExceptionParser;

public class RedirectingResponseExceptionParser extends ResponseExceptionParser {

	@Override
	protected void redirectToLoggingScreen(Activity activity) {
		// After the parent's redirect, a full logout clears the stored sessions and data.
		super.redirectToLoggingScreen(activity);
		LogoutHelper.logout(activity);
	}

}
