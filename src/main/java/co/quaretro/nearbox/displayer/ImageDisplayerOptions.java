/*
 * Holds four Universal Image Loader option sets shared app-wide: rounded, circle, circle on a
 * transparent placeholder, and plain. init(context) must run before getInstance(), which returns
 * null until then. Every set caches in memory and on disc, and uses one placeholder drawable for
 * the loading, empty-URI and failure cases.
 */
package co.quaretro.nearbox.displayer;

import android.content.Context;

import co.quaretro.library.util.DensityHelper;
import co.quaretro.nearbox.core.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ImageDisplayerOptions {

	/**
	 * Set only by init; each later init call replaces it.
	 */
	private static ImageDisplayerOptions instance;

	private final DisplayImageOptions rounded;
	private final DisplayImageOptions circle;
	private final DisplayImageOptions normal;
	private final DisplayImageOptions circleNoBg;

	public DisplayImageOptions getRounded() {
		return rounded;
	}

	public DisplayImageOptions getCircle() {
		return circle;
	}
	
	public DisplayImageOptions getNormal() {
		return normal;
	}

	public DisplayImageOptions getCircleNoBg() {
		return circleNoBg;
	}

	/**
	 * Needs a context only to turn the corner radius into pixels through DensityHelper.
	 */
	private ImageDisplayerOptions(Context context){

		rounded = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.showStubImage(R.drawable.img_gray_rounded)
				.showImageForEmptyUri(R.drawable.img_gray_rounded)
				.showImageOnFail(R.drawable.img_gray_rounded)
				.displayer(new RoundedFadingImageDisplayer(DensityHelper.getPixels(context, 5), 0))
				.build();	

		circle = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.showStubImage(R.drawable.img_gray_circle)
				.showImageForEmptyUri(R.drawable.img_gray_circle)
				.showImageOnFail(R.drawable.img_gray_circle)
				.displayer(new CircleFadingImageDisplayer(0))
				.build();	

		circleNoBg = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.showStubImage(R.drawable.img_transparent)
				.showImageForEmptyUri(R.drawable.img_transparent)
				.showImageOnFail(R.drawable.img_transparent)
				.displayer(new CircleFadingImageDisplayer(0))
				.build();	

		normal = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.showStubImage(R.drawable.img_gray_square)
				.showImageForEmptyUri(R.drawable.img_gray_square)
				.showImageOnFail(R.drawable.img_gray_square)
				.displayer(new FadeInBitmapDisplayer(0))
				.build();	
	}

	public static void init(Context context){
		instance = new ImageDisplayerOptions(context);
	}

	/**
	 * Returns null if init has not run yet.
	 */
	public static ImageDisplayerOptions getInstance(){
		return instance;
	}
}
