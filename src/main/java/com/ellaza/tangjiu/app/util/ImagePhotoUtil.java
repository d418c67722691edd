package com.ellaza.tangjiu.app.util;

import android.graphics.Bitmap;

/**
 * Picked and captured photos
 */
public class ImagePhotoUtil {

	private static final int MAX_SIDE = 800;

	/**
	 * Scales the photo down so its longer side is at most 800 px; smaller ones are returned as
	 * they are.
	 */
	public static Bitmap ImageCompressL(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int max = Math.max(w, h);
		if (max <= MAX_SIDE) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, w * MAX_SIDE / max, h * MAX_SIDE / max, true);
	}
}
