/*
 * Plays the add-to-cart effect: a 40 dp copy of the product picture is added to the activity's
 * decor view at the start point. It flies to the end view along a curve for 600 ms and is then
 * removed. The start coordinates and the end view's getLocationInWindow share the window's
 * coordinate system, so their difference is the distance to fly.
 */
package com.ellaza.tangjiu.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The product picture that flies to the cart
 */
public class AddCartAnimationUtil {

	/**
	 * @param start window location of the picture
	 * @param end   the cart icon
	 */
	public static void doAnim(Context context, Drawable drawable, int[] start, View end, Activity activity) {
		// The decor view is the window's root FrameLayout, so the ball floats above all content
		// and is placed by margins in window coordinates.
		final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
		final ImageView ball = new ImageView(context);
		ball.setImageDrawable(drawable);
		ball.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int size = ScreenUtil.getPixel(context, 40);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
		lp.leftMargin = start[0];
		lp.topMargin = start[1];
		// The ball's top-left corner sits at start, so the flight ends with its top-left on the
		// cart's top-left, not centred on the cart.
		rootView.addView(ball, lp);

		int[] endLocation = new int[2];
		end.getLocationInWindow(endLocation);
		// X moves evenly while Y speeds up, so the path is a parabola.
		TranslateAnimation moveX = new TranslateAnimation(0, endLocation[0] - start[0], 0, 0);
		moveX.setInterpolator(new LinearInterpolator());
		// e.g. start (100, 900) and the cart at (600, 1700): moveX covers 500 px at an even speed,
		// while moveY covers 800 px, slowly at first and then faster.
		TranslateAnimation moveY = new TranslateAnimation(0, 0, 0, endLocation[1] - start[1]);
		moveY.setInterpolator(new AccelerateInterpolator());

		// false lets each animation keep its own interpolator instead of sharing one from the set;
		// the set's 600 ms applies to both.
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(moveY);
		set.addAnimation(moveX);
		set.setDuration(600);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding the ball first stops it from showing again at its start once the
				// animation ends. The removal is posted so that it runs after the current callback
				// rather than while the view tree is drawing.
				ball.setVisibility(View.GONE);
				rootView.post(new Runnable() {
					@Override
					public void run() {
						rootView.removeView(ball);
					}
				});
			}
		});
		ball.startAnimation(set);
	}
}
