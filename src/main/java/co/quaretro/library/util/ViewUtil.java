package co.quaretro.library.util;

import android.view.View;

public class ViewUtil {

	/**
	 * Lets the view take clicks again, e.g. after the request it started has answered.
	 */
	public static void setEnabled(View view) {
		view.setEnabled(true);
	}

	/**
	 * Stops the view from taking clicks, e.g. while the request it started is pending.
	 */
	public static void setDisabled(View view) {
		view.setEnabled(false);
	}

}
