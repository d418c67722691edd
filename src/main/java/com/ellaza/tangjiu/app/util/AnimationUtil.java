/*
 * Static view animation helpers for an Android activity. The add-to-cart path builds a small red
 * circle and places it at the start view's window position on a transparent full-window layer
 * added to the decor view. It then moves the circle in a curve to the stop view with a horizontal
 * and a vertical translation run together, and hides it at the end. The other helpers fade a view
 * in or out, shake it sideways, or switch it between visible and gone.
 */
package com.ellaza.tangjiu.app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;

/**
 * Animation
 */
@SuppressLint("RtlHardcoded")
public class AnimationUtil {

    /**
     * Plus shopping cart animation
     *
     * @param mContext
     * @param start    Start of the location
     * @param stop     End of the location
     */
    public static void playAddToCartAnimation(Context mContext, View start, View stop) {
        TextView trakView = new TextView(mContext);
        trakView.setText("1");
        trakView.setBackgroundResource(R.drawable.shape_circle_red_solid);
        // 80 dp is converted to pixels by screen density, e.g. 160 px at density 2.0.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80f, mContext.getResources().getDisplayMetrics());
        Log.e("Width",""+width);
        trakView.setLayoutParams(new ViewGroup.LayoutParams(width, width));
        // mContext must be an Activity or this cast throws; the RIGHT passed here is recomputed
        // inside from the two views' positions.
        setDisplacementAnim((Activity) mContext, start, stop, trakView, 400, DisplacementDirection.RIGHT);
    }


    /**
     * show or hide the view
     *
     * @param view
     * @param isOpen
     */
    public static void toggleView(final View view, boolean isOpen) {
        if (isOpen) {
            // alpha animation(0.0 to 1.0)
            AlphaAnimation aa = new AlphaAnimation(0, 1f);
            // Made visible before the fade starts so the fade-in is drawn from its first frame.
            view.setVisibility(View.VISIBLE);
            aa.setDuration(300);
            view.startAnimation(aa);
        } else {
            // alpha animation(1.0 to 0)
            AlphaAnimation aa = new AlphaAnimation(1f, 0);
            aa.setDuration(300);
            // The view is set to GONE only when the fade-out ends, so it stays on screen while
            // fading.
            aa.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // set the view is gone
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(aa);
        }

    }


    /**
     * Shake animation
     * @param view
     * @return
     */
    public static Animation ShakeView(View view){
        // Moves between 0 and -40 px on X; 8 repeats in REVERSE mode give 9 passes of 50 ms, about
        // 450 ms of back-and-forth.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, -40.0F, 0.0F, 0.0F);
        translateAnimation.setDuration(50L);
        translateAnimation.setRepeatCount(8);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(translateAnimation);
        // The started animation is returned so a caller can add a listener to it or cancel it.
        return translateAnimation;
    }
    public static void toggleEmptyView(View ll_emp, boolean isShow) {
        // GONE rather than INVISIBLE, so the hidden view takes no layout space.
        if (isShow)
            ll_emp.setVisibility(View.VISIBLE);
        else
            ll_emp.setVisibility(View.GONE);
    }


    /**
     * DisplacementDirection
     */
    public enum DisplacementDirection {
        /**
         * setDisplacementAnim overwrites any value passed in, using the sign of the X distance.
         */
        lEFT, RIGHT
    }

    /**
     *
     * @param mActivity The Context
     * @param starView Start of position
     * @param stopView End of position
     * @param TrakView The Mvoing View
     * @param RunTime The Moving Time
     * @param direction Direction
     */
    public static void setDisplacementAnim(final Activity mActivity, final View starView, final View stopView, final View TrakView, final int RunTime, DisplacementDirection direction) {

        // Window coordinates of the start view; they become the ball's margins on the overlay
        // layer.
        int[] start_location = new int[2];
        starView.getLocationInWindow(start_location);
        // A new overlay layer is added to the decor view on each call, and the ball is then placed
        // in it.
        final ViewGroup anim_mask_layout = createAnimLayout(mActivity);
        anim_mask_layout.addView(TrakView);//添加"小球"
        final View view = addViewToAnimLayout(anim_mask_layout, TrakView, start_location);
        int[] end_location = new int[2];
        stopView.getLocationInWindow(end_location);// 购物车的坐标

        //计算位移
        int endX = 0;
        int endY = 0;

        // Determine the direction
        if (end_location[0] - start_location[0] >= 0) {
            direction = DisplacementDirection.RIGHT;
        } else {
            direction = DisplacementDirection.lEFT;
        }
        if (direction == DisplacementDirection.lEFT) {
            // Moving left, the ball ends 40 px from the window's left edge whatever the stop X is:
            // start x 300 gives endX -260. Y still reaches the stop view.
            endX = 0 - start_location[0] + 40; // Start X position moved back, +40
            endY = end_location[1] - start_location[1];
        } else {
            // E.g. start (100, 800) and stop (500, 200) give endX 400 and endY -600.
            endX = end_location[0] - start_location[0];// X displacement
            endY = end_location[1] - start_location[1];// Y displacement
        }

        // Add movement of parabolic curve of
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// Whether repeated
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// Whether repeated
        // Keep the end state of the animation
        translateAnimationX.setFillAfter(true);


        // false keeps each child's own interpolator; one shared interpolator would turn the path
        // into a straight line.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        // Add the parabolic curve of motion
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        // The set's duration is applied to both children, so they finish together.
        set.setDuration(RunTime);// Animation movement time
        view.startAnimation(set);
        // Properties set animation listeners
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                TrakView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden once the movement ends, so the ball does not stay over the stop view.
                TrakView.setVisibility(View.GONE);
            }
        });

        System.gc();
    }


    private static ViewGroup createAnimLayout(Activity mActivity) {
        // The decor view is cast to ViewGroup so the layer can be added above the activity
        // content.
        ViewGroup rootView = (ViewGroup) mActivity.getWindow().getDecorView();

        LinearLayout animLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);

        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);

        return animLayout;
    }

    private static View addViewToAnimLayout(final ViewGroup vg,
                                            final View view, int[] location) {

        int x = location[0];
        int y = location[1];

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(

                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Window coordinates become margins, so the ball's top-left matches the start view's
        // top-left inside the full-window layer.
        lp.leftMargin = x;
        lp.topMargin = y;
        // These WRAP_CONTENT params replace any params the view had before, including a fixed
        // size.
        view.setLayoutParams(lp);
        return view;
    }
}
