/*
 * Shows a rate-the-app prompt whose three buttons each log the chosen option to Analytics and
 * store a different flag combination through DialogPromptsInfo. "Rate" opens the app's store page
 * only if some installed activity can handle the market link. showDialog stores the "Later"
 * combination before showing, so a prompt closed without any button still counts as postponed.
 */
package co.quaretro.nearbox.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import co.quaretro.library.util.ToastUtil;
import co.quaretro.nearbox.R;
import co.quaretro.nearbox.analytics.Analytics;
import co.quaretro.nearbox.analytics.AnalyticsEvent;
import co.quaretro.nearbox.analytics.AnalyticsParamKey;

public class RateAppDialog extends AlertDialog {

	/**
	 * Kept so the button listeners and showDialog can reach the activity for resources, package
	 * data and persistence.
	 */
	private final Activity activity;	

	public RateAppDialog(final Activity activity){
		super(activity);
		this.activity = activity;

		setTitle(R.string.please_rate_app_title);
		
		setMessage(activity.getText(R.string.please_rate_app));

		setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.rate), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Analytics.track(AnalyticsEvent.RATE_APP_DIALOG, AnalyticsParamKey.OPTION, "Yes");
				final Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
				final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
				// queryIntentActivities lists the activities that can open the market URI. If none
				// can, startActivity would throw, so a toast is shown and nothing is stored; the
				// user may be prompted again.
				if(activity.getPackageManager().queryIntentActivities(rateAppIntent, 0).size() > 0) {
					// Stored only when the store page can actually be opened. The three booleans
					// differ per button: Rate passes (true, false, false), Later (false, false,
					// true), Never (false, true, false).
					DialogPromptsInfo.persistsRateAppInfo(activity, true, false, false);
					activity.startActivity(rateAppIntent);	
				}else{
					ToastUtil.display(activity, R.string.ups_something_went_wrong);
				}			
			}
		});

		setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.later), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Analytics.track(AnalyticsEvent.RATE_APP_DIALOG, AnalyticsParamKey.OPTION, "Later");
				DialogPromptsInfo.persistsRateAppInfo(activity, false, false, true);
			}
		});

		setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.never), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Analytics.track(AnalyticsEvent.RATE_APP_DIALOG, AnalyticsParamKey.OPTION, "Never");
				DialogPromptsInfo.persistsRateAppInfo(activity, false, true, false);	
			}
		});


	}

	public void showDialog(){
		// Stored before show(), matching the Later button, so a back-press dismissal leaves the
		// same record as choosing Later.
		DialogPromptsInfo.persistsRateAppInfo(activity, false, false, true);
		show();
	}

	
}
