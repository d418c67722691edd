/*
 * Shows two pages stacked vertically: each child is measured to exactly the container's size and
 * child i is laid out at i times the height. Paging works by translating every child by one shared
 * offset in the range [-height, 0], where 0 shows the first page and -height the second.
 * dispatchTouchEvent sees each gesture before the children do. It takes over a drag once the
 * current page cannot scroll any further in the direction of the finger, cancels the child's
 * gesture, moves the pages with the finger and, on release, animates to one page or the other over
 * 200 ms.
 */
package com.ellaza.tangjiu.app.widget.scrollgradation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two pages, each as tall as the container, one below the other. Pulling up at the end of the
 * first page brings the second one in; pulling down at the top of the second goes back.
 */
public class ScrollViewContainer extends ViewGroup {

	/**
	 * mLastY is the previous event's Y for computing deltas; mOffset is the shared translation
	 * written by both drags and the snap animation; mDragging is true while the container, rather
	 * than a page, owns the gesture.
	 */
	private float mLastY;
	private float mOffset;
	private boolean mOnSecond;
	private boolean mDragging;

	public ScrollViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			// With a height of 800, child 0 spans 0–800 and child 1 spans 800–1600, so the second
			// page sits just below the visible area until the offset reaches -800.
			getChildAt(i).layout(0, i * (b - t), r - l, (i + 1) * (b - t));
		}
	}

	private void moveTo(float offset) {
		mOffset = offset;
		for (int i = 0; i < getChildCount(); i++) {
			// Every child gets the same translation, so the pages move as one strip and their
			// relative layout never changes.
			getChildAt(i).setTranslationY(offset);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int height = getHeight();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mLastY;
				mLastY = ev.getY();
				View page = getChildAt(mOnSecond ? 1 : 0);
				// On the first page, a takeover needs the finger moving up while the page cannot
				// scroll down any further; on the second page, the finger moving down while the
				// page cannot scroll up. This is checked only until a drag starts.
				if (!mDragging && (mOnSecond ? dy > 0 && !page.canScrollVertically(-1) : dy < 0 && !page.canScrollVertically(1))) {
					mDragging = true;
					// A copy of the event marked as cancel is sent to the children so the page
					// ends its own gesture (scrolling, pressed state) before the container moves
					// it.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				if (mDragging) {
					// Clamped so the strip never goes past either page: with a height of 800, an
					// offset of -100 and dy of -30, the result is -130.
					moveTo(Math.max(-height, Math.min(0, mOffset + dy)));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					mDragging = false;
					// A fifth of the height is enough to turn the page.
					mOnSecond = mOnSecond ? mOffset < -height * 4 / 5 : mOffset < -height / 5;
					// Starts from wherever the finger left the strip and ends on the chosen page,
					// so a release halfway through does not jump.
					ValueAnimator animator = ValueAnimator.ofFloat(mOffset, mOnSecond ? -height : 0);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							moveTo((Float) animation.getAnimatedValue());
						}
					});
					animator.setDuration(200).start();
					return true;
				}
				break;
		}
		// Events outside a takeover reach the pages unchanged.
		return super.dispatchTouchEvent(ev);
	}
}
