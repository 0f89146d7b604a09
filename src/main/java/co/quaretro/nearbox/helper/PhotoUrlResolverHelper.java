/*
 * Picks which size of a photo's URL to load: avatars by screen density, other photos by screen
 * width in pixels, and null when no photo is given.
 */
package co.quaretro.nearbox.helper;

import android.content.Context;
import android.util.DisplayMetrics;

import co.quaretro.library.util.DensityHelper;
import co.quaretro.library.util.L;
import co.quaretro.nearbox.model.Photo;

public class PhotoUrlResolverHelper {

	public static String getUrl(Context context, Photo photo, boolean isAvatar) {
		final String photoUrl;
		if (photo != null) {
			if (isAvatar) {
				// Low, medium and high densities get the tiny avatar; xhigh and any other density
				// get the small one.
				int densityDpi = DensityHelper.getDensityDpi(context);
				if (densityDpi == DisplayMetrics.DENSITY_LOW) {
					photoUrl = photo.getTiny();
				} else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
					photoUrl = photo.getTiny();
				} else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
					photoUrl = photo.getTiny();
				} else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
					photoUrl = photo.getSmall();
				} else {
					photoUrl = photo.getSmall();
				}
			} else {
				int screenWidth = DensityHelper.getScreenWidth(context);
				// Width bounds are inclusive, e.g. 240 gives tiny, 320 small, 480 medium, 640
				// large and 720 xlarge.
				if (screenWidth <= 241) {
					photoUrl = photo.getTiny();
				} else if (screenWidth <= 321) {
					photoUrl = photo.getSmall();
				} else if (screenWidth <= 481) {
					photoUrl = photo.getMedium();
				} else if (screenWidth <= 641) {
					photoUrl = photo.getLarge();
				} else {
					photoUrl = photo.getXlarge();
				}
				L.d("SCREEN WIDTH" + screenWidth);
			}
		} else {
			photoUrl = null;
		}
		return photoUrl;
	}

}
