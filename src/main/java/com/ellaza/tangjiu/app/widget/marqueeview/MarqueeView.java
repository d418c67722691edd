/*
 * A ViewFlipper that holds one single-line TextView per headline. Each new headline slides up from
 * below while the old one slides out at the top. startWithList rebuilds the children and starts
 * flipping only when there are two or more. A click on the view reports the index of the displayed
 * headline and its TextView.
 */
package com.ellaza.tangjiu.app.widget.marqueeview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Headlines that roll up one after another, every 3 seconds.
 */
public class MarqueeView extends ViewFlipper {

	private OnItemClickListener mListener;

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 3000 ms between flips, while each slide takes 500 ms of that time.
		setFlipInterval(3000);
		setInAnimation(slide(1, 0));
		setOutAnimation(slide(0, -1));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no headlines a click reports nothing; otherwise the index is the headline's
				// position in the list last passed to startWithList.
				if (mListener != null && getChildCount() > 0) {
					mListener.onItemClick(getDisplayedChild(), (TextView) getCurrentView());
				}
			}
		});
	}

	/**
	 * The offsets are fractions of the view's own height: slide(1, 0) enters from one height
	 * below, and slide(0, -1) leaves one height upward.
	 */
	private static Animation slide(float fromY, float toY) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(500);
		return animation;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Replaces the headlines and starts rolling from the first.
	 */
	public void startWithList(List<String> list) {
		// Stopping and clearing first keeps old headlines from flipping in with the new ones. An
		// empty list leaves the view blank, and a single headline stays still.
		stopFlipping();
		removeAllViews();
		for (String text : list) {
			TextView tv = new TextView(getContext());
			tv.setText(text);
			tv.setSingleLine();
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setTextColor(Color.parseColor("#333333"));
			tv.setTextSize(13);
			// Each line fills the flipper, so the slide moves the whole line out of view.
			addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (list.size() > 1) {
			startFlipping();
		}
	}

	public interface OnItemClickListener {
		void onItemClick(int position, TextView textView);
	}
}
