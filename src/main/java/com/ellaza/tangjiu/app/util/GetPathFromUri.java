/*
 * Resolves an image Uri to a file path by its kind. Documents from the external-storage provider
 * map to a path under external storage, and media documents are looked up by id in MediaStore.
 * File Uris give their own path, and any other Uri is queried for its data column.
 */
package com.ellaza.tangjiu.app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path behind a picked image's Uri, or null if it has none.
 */
public class GetPathFromUri {

	public static String getPath(Context context, Uri uri) {
		if (DocumentsContract.isDocumentUri(context, uri)) {
			// Document ids here have the form "volume:rest", e.g. "primary:DCIM/a.jpg" gives
			// split[1] "DCIM/a.jpg". The volume part is not used, so this branch always builds a
			// path under the primary external storage.
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			}
			if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", new String[] { split[1] });
			}
			// Documents from any other provider give no path.
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return getDataColumn(context, uri, null, null);
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
		// Only the DATA column is requested, so it is index 0; an empty result gives null, and the
		// cursor is closed either way.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, selection, args, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
