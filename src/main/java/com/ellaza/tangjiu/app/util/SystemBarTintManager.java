/*
 * Adds one view, as high as the status bar, to the top of the activity's decor view. It starts
 * hidden, with a translucent black background. The setters then show or hide it, replace its
 * background or set its alpha.
 */
package com.ellaza.tangjiu.app.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the (translucent) status bar: a strip of the status bar's height laid over the top of the
 * window.
 */
public class SystemBarTintManager {

	private final View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		// Added last, the strip is drawn above whatever the decor view already holds, and
		// Gravity.TOP pins it to the window's top edge.
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		mStatusBarTintView = new View(activity);
		mStatusBarTintView.setBackgroundColor(0x99000000);
		mStatusBarTintView.setVisibility(View.GONE);
		decorView.addView(mStatusBarTintView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusBarHeight(activity), Gravity.TOP));
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		// This replaces the 0x99000000 colour set in the constructor.
		mStatusBarTintView.setBackgroundResource(res);
	}

	public void setStatusBarAlpha(float alpha) {
		mStatusBarTintView.setAlpha(alpha);
	}
}
