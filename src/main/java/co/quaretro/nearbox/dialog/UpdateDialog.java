package co.quaretro.nearbox.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import co.quaretro.library.util.ToastUtil;
import co.quaretro.nearbox.R;

/**
 * Tells that a new version is available; Update opens updateUrl. Subclasses decide whether and
 * when it is shown and whether it can be cancelled.
 */
public class UpdateDialog extends AlertDialog {

	/**
	 * Kept for subclasses; the constructor itself only uses its parameter.
	 */
	protected final Activity activity;

	public UpdateDialog(final Activity activity, final String updateUrl) {
		super(activity);
		this.activity = activity;

		setMessage(activity.getString(R.string.update_available));
		setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.update_app), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// updateUrl is parsed only when Update is tapped, not at construction.
				Intent updateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
				// As in RateAppDialog, the link is opened only when some activity can handle it.
				if (activity.getPackageManager().queryIntentActivities(updateIntent, 0).size() > 0) {
					activity.startActivity(updateIntent);
				} else {
					// startActivity with no matching activity would throw, so a toast is shown
					// instead.
					ToastUtil.display(activity, R.string.ups_something_went_wrong);
				}
			}
		});
	}

}
