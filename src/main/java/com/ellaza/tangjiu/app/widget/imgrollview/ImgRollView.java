/*
 * A banner of pictures: a ViewPager with a TextView indicator laid over it. show sets the adapter
 * and jumps to a page far into a very large range, so the pager can move in both directions.
 * showIndicator maps any page back to a picture with position % mSize. The self-reposting mRoll
 * moves forward one page every 4 seconds while the view is attached and holds at least two
 * pictures.
 */
package com.ellaza.tangjiu.app.widget.imgrollview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.bean.FocusAdBean;
import com.ellaza.tangjiu.app.util.ScreenUtil;

import java.util.List;

/**
 * Rolling pictures: a pager that turns by itself every 4 seconds and loops, with an indicator of
 * dots (or "2/5" after setIndicatorStyle).
 */
public class ImgRollView extends FrameLayout {

	private final ViewPager mPager;
	private final TextView mIndicator;
	private OnItemClickLisener mListener;
	private int mSize;
	private boolean mNumberStyle;

	/**
	 * Each run posts itself again, so one post keeps the roll going until removeCallbacks.
	 * restartRoll removes it before posting, so posts never pile up.
	 */
	private final Runnable mRoll = new Runnable() {
		@Override
		public void run() {
			// Moves one page forward with the pager's animation; the loop comes from the large
			// page range, not from wrapping the index.
			mPager.setCurrentItem(mPager.getCurrentItem() + 1);
			postDelayed(this, 4000);
		}
	};

	public ImgRollView(Context context) {
		this(context, null);
	}

	public ImgRollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicator = new TextView(context);
		mIndicator.setTextColor(Color.WHITE);
		int padding = ScreenUtil.getPixel(context, 6);
		mIndicator.setPadding(padding, padding / 2, padding, padding / 2);
		addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
	}

	public void setOnItemClickLisener(OnItemClickLisener listener) {
		mListener = listener;
	}

	public OnItemClickLisener getOnItemClickLisener() {
		return mListener;
	}

	/**
	 * Shows the page number at the bottom right instead of dots.
	 */
	public void setIndicatorStyle() {
		mNumberStyle = true;
		mIndicator.setBackgroundColor(0x66000000);
		((LayoutParams) mIndicator.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.RIGHT;
		mIndicator.requestLayout();
	}

	public void updateData(List<FocusAdBean> list) {
		// The indicator counts the pictures in the list as passed in, not the adapter's pages.
		int size = list.size();
		show(new ImgRollAdapter(this, getContext(), list), size);
	}

	/**
	 * With a video the first picture carries the play mark.
	 */
	public void updateDataVideo(List<FocusAdBean> list, boolean hasVideo) {
		int size = list.size();
		show(new ImgRollAdapter(this, getContext(), list, hasVideo), size);
	}

	/**
	 * @param size the pictures before the adapter doubles a pair
	 */
	private void show(ImgRollAdapter adapter, int size) {
		mSize = size;
		mPager.setAdapter(adapter);
		// Starts mid-way on a multiple of the page count, so it can loop both ways.
		int pages = size == 2 ? 4 : size;
		// start is a multiple of pages, so start % mSize is 0 and the first picture shows first.
		// e.g. with 3 pictures, Integer.MAX_VALUE / 2 is 1073741823, and dividing by 3 and
		// multiplying by 3 gives 1073741823 again. A single picture starts at page 0.
		int start = size > 1 ? Integer.MAX_VALUE / 2 / pages * pages : 0;
		mPager.setCurrentItem(start, false);
		showIndicator(start);
		restartRoll();
	}

	private void showIndicator(int position) {
		// With no pictures the indicator is cleared; the check also keeps the modulo below from
		// dividing by zero.
		if (mSize == 0) {
			mIndicator.setText(null);
			return;
		}
		int current = position % mSize;
		if (mNumberStyle) {
			mIndicator.setText((current + 1) + "/" + mSize);
			return;
		}
		StringBuilder dots = new StringBuilder();
		// The mSize > 1 condition leaves a single picture with no dots. e.g. 3 pictures at
		// position 4 give current 1 and the text " ○● ○".
		for (int i = 0; mSize > 1 && i < mSize; i++) {
			dots.append(i == current ? "●" : " ○");
		}
		mIndicator.setText(dots);
	}

	private void restartRoll() {
		removeCallbacks(mRoll);
		// With one picture or none there is nothing to roll.
		if (mSize > 1) {
			postDelayed(mRoll, 4000);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reattaching restarts the roll that detaching cancelled.
		restartRoll();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the pending roll so a detached view stops stepping its pager.
		removeCallbacks(mRoll);
		super.onDetachedFromWindow();
	}

	public interface OnItemClickLisener {
		void onItemClick(int i);
	}
}
