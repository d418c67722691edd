package com.ellaza.tangjiu.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImageUtil {

	/**
	 * Decodes the stream and leaves it open.
	 */
	public static Bitmap InputStreamToBitmap(InputStream is) {
		return BitmapFactory.decodeStream(is);
	}

	/**
	 * The bitmap as JPEG bytes in memory.
	 */
	public static InputStream bitmapToInputStream(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/**
	 * Lowers the JPEG quality in steps of 10 until the image is at most 100 KB (or quality 10).
	 */
	public static Bitmap compressBmpFromBmp(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() > 100 * 1024 && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
	}
}
