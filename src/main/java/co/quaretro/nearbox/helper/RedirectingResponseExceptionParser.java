/*
 * Response-exception parser whose login redirect runs the base behavior, then fully logs the user
 * out.
 */
package co.quaretro.nearbox.helper;

import android.app.Activity;

import co.quaretro.nearbox.api.engine.ResponseExceptionParser;

public class RedirectingResponseExceptionParser extends ResponseExceptionParser {

	@Override
	protected void redirectToLoginScreen(Activity activity) {
		super.redirectToLoginScreen(activity);
		LogoutHelper.logout(activity);
	}

}
