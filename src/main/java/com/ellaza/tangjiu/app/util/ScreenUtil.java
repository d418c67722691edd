/*
 * Reads the screen size and the status bar height from the context's resources and converts dp to
 * px.
 */
package com.ellaza.tangjiu.app.util;

import android.content.Context;

/**
 * Screen size and dp to px
 */
public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getPixel(Context context, int dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 15 dp at density 1.5 is 22.5,
		// plus 0.5 gives 23.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getStatusBarHeight(Context context) {
		// Looks up the system's status_bar_height dimension by name; if it is missing, the id is 0
		// and the height 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
