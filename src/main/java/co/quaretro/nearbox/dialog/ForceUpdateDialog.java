/*
 * Update dialog that back and outside touches cannot close, with at most one shown at a time.
 */
package co.quaretro.nearbox.dialog;

import android.app.Activity;

public class ForceUpdateDialog extends UpdateDialog {
	
	/**
	 * Static, so every instance shares it; each way the dialog can close resets it, so a new one
	 * can show later.
	 */
	public static boolean isDisplayed = false;
	
	public ForceUpdateDialog(Activity activity, String updateUrl) {
		super(activity, updateUrl);
		setCancelable(false);
	}
	
	@Override
	public void show() {
		if(!isDisplayed){
			isDisplayed = true;
			super.show();
		}
	}

	@Override
	public void dismiss() {
		isDisplayed = false;
		super.dismiss();
	}

	@Override
	public void cancel() {
		isDisplayed = false;
		super.cancel();
	}

	@Override
	public void onDetachedFromWindow() {
		isDisplayed = false;
		super.onDetachedFromWindow();
	}
	
}
