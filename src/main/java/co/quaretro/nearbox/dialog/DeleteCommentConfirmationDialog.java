/*
 * Yes/no alert confirming deletion of a comment; the caller's listener handles yes.
 */
package co.quaretro.nearbox.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import co.quaretro.nearbox.R;

public class DeleteCommentConfirmationDialog extends AlertDialog {
	
	public DeleteCommentConfirmationDialog(final Activity activity, DialogInterface.OnClickListener onYesListener) {
		super(activity);
		
		setMessage(activity.getString(R.string.do_you_want_to_delete_this_comment));
		setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.yes), onYesListener);
		setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.no), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// cancel rather than dismiss, so a cancel listener set by the caller also runs.
				cancel();
			}
		});
	}
	
}
