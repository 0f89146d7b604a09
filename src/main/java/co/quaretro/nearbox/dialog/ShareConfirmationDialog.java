/*
 * Builds a yes/no confirmation dialog for sharing. The caller's listener handles "yes"; "no" only
 * logs the choice to Analytics and cancels the dialog.
 */
package co.quaretro.nearbox.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import co.quaretro.nearbox.R;
import co.quaretro.nearbox.analytics.Analytics;
import co.quaretro.nearbox.analytics.AnalyticsEvent;
import co.quaretro.nearbox.analytics.AnalyticsParamKey;

public class ShareConfirmationDialog extends AlertDialog {

	public ShareConfirmationDialog(final Activity activity, DialogInterface.OnClickListener okListener){
		super(activity);

		setTitle(R.string.share_confirmation);	

		// The caller's listener runs as is, so any analytics for "yes" is the caller's job.
		setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.yes), okListener);
		setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Analytics.track(AnalyticsEvent.SHARED, AnalyticsParamKey.OPTION, "No");
				// cancel() rather than dismiss(), so any cancel listener set on this dialog also
				// runs.
				cancel();
			}
		});
	}
}
