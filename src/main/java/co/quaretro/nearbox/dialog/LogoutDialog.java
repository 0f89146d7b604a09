/*
 * A yes/no alert that asks for confirmation before logging out. The positive button hands the
 * activity to LogoutHelper.logout, and the negative button cancels the dialog.
 */
package co.quaretro.nearbox.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import co.quaretro.nearbox.R;
import co.quaretro.nearbox.helper.LogoutHelper;

/**
 * Asks before logging out; Yes logs out through LogoutHelper.
 */
public class LogoutDialog extends AlertDialog {

	/**
	 * The activity is final because the Yes listener captures it and uses it when the button is
	 * pressed.
	 */
	public LogoutDialog(final Activity activity) {
		super(activity);

		setMessage(activity.getString(R.string.logout_confirmation));
		setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LogoutHelper.logout(activity);
			}
		});
		setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Uses cancel rather than dismiss, so any cancel listener set on the dialog also
				// runs before it closes.
				cancel();
			}
		});
	}

}
