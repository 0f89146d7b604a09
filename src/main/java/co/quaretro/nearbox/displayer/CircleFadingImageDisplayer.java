package co.quaretro.nearbox.displayer;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows the bitmap cropped to a circle and fades it in over fadeDurationMillis when it was not
 * already in the memory cache.
 */
public class CircleFadingImageDisplayer implements BitmapDisplayer {

	private final CircleBitmapDisplayer circleBitmapDisplayer = new CircleBitmapDisplayer();
	private final int fadeDurationMillis;

	public CircleFadingImageDisplayer(int fadeDurationMillis) {
		this.fadeDurationMillis = fadeDurationMillis;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// Draw the circled bitmap first; the fade then animates the view already holding it.
		circleBitmapDisplayer.display(bitmap, imageAware, loadedFrom);
		// Only bitmaps not taken from the memory cache fade; a cache hit is drawn at once.
		if (loadedFrom != LoadedFrom.MEMORY_CACHE) {
			FadeInBitmapDisplayer.animate(imageAware.getWrappedView(), fadeDurationMillis);
		}
	}

}
