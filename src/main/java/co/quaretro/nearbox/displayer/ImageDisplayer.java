package co.quaretro.nearbox.displayer;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads an image url into an ImageView through the Universal Image Loader set up in App. A null
 * url shows the options' image for an empty uri.
 */
public class ImageDisplayer {

	public static void display(String url, ImageView imageView, DisplayImageOptions options) {
		// ImageLoader must have been initialised before this; getInstance does not configure it.
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

}
