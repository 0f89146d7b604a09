// Stand-in for the Facebook Android SDK 3.x (not the real SDK): the login screen. It signs in only the
// account named by the Java system property facebook.account (an e-mail address): it answers RESULT_OK
// with that account, or RESULT_CANCELED when none is set. Session.onActivityResult takes the answer.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LoginActivity extends Activity {

	private static final String ACCOUNT_SETTING = "facebook.account";
	public static final String EXTRA_ACCOUNT = "com.facebook.LoginActivity.account";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String account = System.getProperty(ACCOUNT_SETTING);
		if (account != null && account.indexOf('@') > 0) {
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, account));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
