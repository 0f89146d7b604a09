/*
 * Alert asking the user to invite friends, with invite, later and never buttons. Each button logs
 * the choice to analytics and records it through DialogPromptsInfo; invite then opens the Facebook
 * app request dialog with a preset message.
 */
package co.quaretro.nearbox.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import co.quaretro.nearbox.R;
import co.quaretro.nearbox.analytics.Analytics;
import co.quaretro.nearbox.analytics.AnalyticsEvent;
import co.quaretro.nearbox.analytics.AnalyticsParamKey;
import co.quaretro.nearbox.helper.FbHelper;

public class InviteFriendsDialog extends AlertDialog {

	private final Activity activity;
	
	public InviteFriendsDialog(final Activity activity) {
		super(activity);
		this.activity = activity;
		// Recorded as postponed as soon as the dialog is built, with the prompt time stamped. If
		// the user leaves without pressing a button, this counts as later.
		DialogPromptsInfo.persistsInviteFriendsInfo(activity, false, false, true);
		
		setTitle(R.string.please_invite_friends_title);
		setMessage(activity.getText(R.string.please_invite_friends));
		setButton(BUTTON_POSITIVE, activity.getString(R.string.invite), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Analytics.track(AnalyticsEvent.INVITE_FRIENDS_DIALOG, AnalyticsParamKey.OPTION, "Yes");
				// Marked positive before the request dialog opens, so the prompt is not offered
				// again even if the request is abandoned.
				DialogPromptsInfo.persistsInviteFriendsInfo(activity, true, false, false);
				Bundle params = new Bundle();
				params.putString("message", activity.getString(R.string.i_invite_you_to_nearbox));
				FbHelper.showRequestDialog("apprequests", activity, params);
			}
		});
		setButton(BUTTON_NEUTRAL, activity.getString(R.string.later), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Analytics.track(AnalyticsEvent.INVITE_FRIENDS_DIALOG, AnalyticsParamKey.OPTION, "Later");
				DialogPromptsInfo.persistsInviteFriendsInfo(activity, false, false, true);
			}
		});
		setButton(BUTTON_NEGATIVE, activity.getString(R.string.never), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Analytics.track(AnalyticsEvent.INVITE_FRIENDS_DIALOG, AnalyticsParamKey.OPTION, "Never");
				DialogPromptsInfo.persistsInviteFriendsInfo(activity, false, true, false);
			}
		});
	}
	
	public void showDialog() {
		show();
	}
}
