package co.quaretro.nearbox.displayer;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows the bitmap with rounded corners of roundPixels and fades it in over fadeDurationMillis when
 * it was not already in the memory cache.
 */
public class RoundedFadingImageDisplayer implements BitmapDisplayer {

	private final RoundedBitmapDisplayer roundedBitmapDisplayer;
	private final int fadeDurationMillis;

	public RoundedFadingImageDisplayer(int roundPixels, int fadeDurationMillis) {
		// roundPixels is the corner radius; one rounded displayer is built here and reused for
		// every image.
		this.roundedBitmapDisplayer = new RoundedBitmapDisplayer(roundPixels);
		this.fadeDurationMillis = fadeDurationMillis;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		roundedBitmapDisplayer.display(bitmap, imageAware, loadedFrom);
		// A memory-cache hit is drawn at once; only other loads fade in.
		if (loadedFrom != LoadedFrom.MEMORY_CACHE) {
			FadeInBitmapDisplayer.animate(imageAware.getWrappedView(), fadeDurationMillis);
		}
	}

}
