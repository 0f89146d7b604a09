/*
 * Cancelable update dialog shown at most once per day: show checks the stored last-show time, and
 * after showing it records a new one.
 */
package co.quaretro.nearbox.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import co.quaretro.nearbox.core.R;
import co.quaretro.nearbox.persistance.Persister;

public class ProposeUpdateDialog extends UpdateDialog {
	
	public ProposeUpdateDialog(Activity activity, String updateUrl) {
		super(activity, updateUrl);
		setButton2(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancel();
			}
		});
		setCancelable(true);
	}

	@Override
	public void show() {
		if(shouldBeShowed(activity)){
			super.show();
			// Stored only after the dialog actually shows, so a skipped call does not restart the
			// wait.
			Persister.getInstance(activity).persist(new ProposeUpdateDialogLongGetter(System.currentTimeMillis()));
		}
	}
	
	
	
	protected static long getTimeBetweenShows() {
		// 24 hours in milliseconds, 86400000.
		return 24 * 60 * 60 * 1000;
	}
	
	public static boolean shouldBeShowed(Context context){
		// With nothing stored, the default of 0 makes the difference equal the full current time,
		// so the first call shows.
		return (System.currentTimeMillis() - Persister.getInstance(context).load(ProposeUpdateDialogLongGetter.class, new ProposeUpdateDialogLongGetter(0)).getLongValue()) > getTimeBetweenShows();
	}
	
	public static class ProposeUpdateDialogLongGetter extends LongGetter {
		
		private ProposeUpdateDialogLongGetter(long longValue) {
			super(longValue);
		}
	}
}
