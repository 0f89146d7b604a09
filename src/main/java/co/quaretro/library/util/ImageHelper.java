package co.quaretro.library.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageHelper {

	/**
	 * Decodes the image behind the uri so that its longer side is at most maxSize pixels. The image
	 * is first sampled down by a power of two while it stays at least maxSize, then scaled to fit.
	 * Returns null when the data cannot be decoded as an image.
	 */
	public static Bitmap decodeUriAndResize(Context context, Uri uri, int maxSize)
			throws FileNotFoundException {
		ContentResolver contentResolver = context.getContentResolver();

		// Reads only the size first, so a large photo is never decoded at full resolution.
		BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
		boundsOptions.inJustDecodeBounds = true;
		InputStream boundsStream = contentResolver.openInputStream(uri);
		try {
			BitmapFactory.decodeStream(boundsStream, null, boundsOptions);
		} finally {
			close(boundsStream);
		}

		int longerSide = Math.max(boundsOptions.outWidth, boundsOptions.outHeight);
		int sampleSize = 1;
		// e.g. 4000 px with maxSize 1024 gives 2 (2000 px); 4 would give 1000 px, below maxSize.
		while (longerSide / (sampleSize * 2) >= maxSize) {
			sampleSize *= 2;
		}

		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inSampleSize = sampleSize;
		InputStream decodeStream = contentResolver.openInputStream(uri);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(decodeStream, null, decodeOptions);
		} finally {
			close(decodeStream);
		}

		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int decodedLongerSide = Math.max(width, height);
			if (decodedLongerSide > maxSize) {
				float scale = maxSize / (float) decodedLongerSide;
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
						Math.max(1, Math.round(width * scale)),
						Math.max(1, Math.round(height * scale)), true);
				if (scaledBitmap != bitmap) {
					bitmap.recycle();
				}
				bitmap = scaledBitmap;
			}
		}

		return bitmap;
	}

	private static void close(InputStream inputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
