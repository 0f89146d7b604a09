package co.quaretro.library.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityHelper {

	/**
	 * Converts density-independent pixels to pixels, rounded to the nearest pixel, e.g. 5 dp gives
	 * 10 px on a 2.0 density screen.
	 */
	public static int getPixels(Context context, int dp) {
		return Math.round(dp * getDisplayMetrics(context).density);
	}

	/**
	 * Width of the display in pixels for the current orientation.
	 */
	public static int getScreenWidth(Context context) {
		return getDisplayMetrics(context).widthPixels;
	}

	/**
	 * Height of the display in pixels for the current orientation.
	 */
	public static int getScreenHeight(Context context) {
		return getDisplayMetrics(context).heightPixels;
	}

	/**
	 * One of the DisplayMetrics.DENSITY_* values, e.g. 160 for medium density.
	 */
	public static int getDensityDpi(Context context) {
		return getDisplayMetrics(context).densityDpi;
	}

	private static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

}
