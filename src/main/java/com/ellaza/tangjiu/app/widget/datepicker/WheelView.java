/*
 * A custom-drawn picker. onDraw asks the adapter for one reused item view per visible slot and
 * draws it at that slot's offset. onTouchEvent turns drags into mOffset and steps mCurrent
 * whenever the offset passes half an item. setCurrentItem is where the index changes, so listeners
 * hear of changes made by code, by a drag or by a tap. Items are 40 dp high and five are shown by
 * default.
 */
package com.ellaza.tangjiu.app.widget.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.tangjiu.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items: the current one sits between two lines in the middle; dragging turns the wheel
 * item by item and a tap on an item turns it there. A cyclic wheel goes round past its ends.
 */
public class WheelView extends View {

	protected int visibleItems = 5;
	protected final Paint linePaint = new Paint();
	/** Part of the width left free of the lines on each side. */
	protected float lineRatio;
	private final int mItemHeight;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private WheelViewAdapter mAdapter;
	/**
	 * One view reused for every item drawn, passed back to the adapter as convertView.
	 */
	private View mItemView;
	private int mCurrent;
	private boolean mCyclic;
	/**
	 * How far the items are dragged from their resting slots, in px; touch handling resets it to 0
	 * on release.
	 */
	private float mOffset;
	private float mLastY;
	private float mDownY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItemHeight = ScreenUtil.getPixel(context, 40);
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(ScreenUtil.getPixel(context, 1));
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrent;
	}

	public void setCurrentItem(int index) {
		int old = mCurrent;
		mCurrent = index;
		invalidate();
		// Listeners are called only when the index actually changes, with the old index and then
		// the new one.
		if (old != index) {
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private int count() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	/**
	 * Turns the wheel by steps items, going round if cyclic and stopping at the ends if not.
	 */
	private void turn(int steps) {
		// n is not 0 here because onTouchEvent, the only caller, returns early for an empty wheel.
		// e.g. with n = 7, mCurrent 1 and steps -3, a cyclic wheel gives (-2 % 7 + 7) % 7 = 5; a
		// non-cyclic wheel clamps to 0.
		int n = count();
		int index = mCurrent + steps;
		setCurrentItem(mCyclic ? (index % n + n) % n : Math.max(0, Math.min(n - 1, index)));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(mItemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = count();
		// top is the upper edge of the middle slot, where the current item sits between the two
		// lines.
		float top = (getHeight() - mItemHeight) / 2f;
		// half counts the slots on each side, plus one so that a partly dragged-in item is drawn.
		// e.g. a 200 px view with 40 px items gives 200 / 40 / 2 + 1 = 3, so k runs from -3 to 3.
		int half = getHeight() / mItemHeight / 2 + 1;
		for (int k = -half; k <= half && n > 0; k++) {
			int index = mCurrent + k;
			if (mCyclic) {
				index = (index % n + n) % n;
			} else if (index < 0 || index >= n) {
				continue;
			}
			// The item view is not a child of the wheel, so it is measured and laid out at the
			// wheel's width and one item's height before each draw.
			mItemView = mAdapter.getItem(index, mItemView, null);
			mItemView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
			mItemView.layout(0, 0, getWidth(), mItemHeight);
			canvas.save();
			// mOffset shifts every item together, which is what shows a drag between steps.
			canvas.translate(0, top + k * mItemHeight + mOffset);
			mItemView.draw(canvas);
			canvas.restore();
		}
		// lineRatio defaults to 0, which makes the lines run the full width.
		float margin = getWidth() * lineRatio;
		canvas.drawLine(margin, top, getWidth() - margin, top, linePaint);
		canvas.drawLine(margin, top + mItemHeight, getWidth() - margin, top + mItemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (count() == 0) {
			return false;
		}
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = mDownY = y;
				// Stops a scrolling parent from taking over the gesture once it starts on the
				// wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				mOffset += y - mLastY;
				mLastY = y;
				// Dragging down past half an item turns back one item and moves the offset up by
				// one item height. e.g. with 40 px items an offset of 25 becomes -15 and mCurrent
				// drops by one. At the first item of a non-cyclic wheel the offset keeps growing
				// instead.
				while (mOffset > mItemHeight / 2f && (mCyclic || mCurrent > 0)) {
					mOffset -= mItemHeight;
					turn(-1);
				}
				while (mOffset < -mItemHeight / 2f && (mCyclic || mCurrent < count() - 1)) {
					mOffset += mItemHeight;
					turn(1);
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// A release within a quarter item of the press counts as a tap, and the tapped
				// slot's distance from the middle one gives the steps. e.g. in a 200 px wheel with
				// 40 px items, top is 80, and a tap at y 150 gives floor(70 / 40) = 1, one item
				// down.
				if (Math.abs(y - mDownY) < mItemHeight / 4f) {
					turn((int) Math.floor((y - (getHeight() - mItemHeight) / 2f) / mItemHeight));
				}
				// fall through
			case MotionEvent.ACTION_CANCEL:
				// Release and cancel both snap the items back to their slots; any part of a drag
				// under half an item is dropped.
				mOffset = 0;
				invalidate();
				break;
		}
		return true;
	}
}
