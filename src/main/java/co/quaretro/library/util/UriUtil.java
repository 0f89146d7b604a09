package co.quaretro.library.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtil {

	/**
	 * A file:// uri gives its path directly. A content:// uri is looked up in the MediaStore for the
	 * file it stands for; null when the provider has no such row.
	 */
	public static String getRealPathFromURI(Context context, Uri contentUri) {
		if (ContentResolver.SCHEME_FILE.equals(contentUri.getScheme())) {
			return contentUri.getPath();
		}

		String path = null;
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
				}
			} finally {
				cursor.close();
			}
		}
		return path;
	}

}
