/*
 * An alert dialog whose message is the given text and whose only button, labelled with the
 * platform's OK string, dismisses it.
 */
package co.quaretro.nearbox.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows a text sent by the server, closed with OK.
 */
public class ContentDialog extends AlertDialog {

	public ContentDialog(Activity activity, String content) {
		super(activity);

		setMessage(content);
		setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only closes the dialog; OK triggers nothing else.
				dismiss();
			}
		});
	}

}
