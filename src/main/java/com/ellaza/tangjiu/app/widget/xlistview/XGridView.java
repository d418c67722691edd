/*
 * Combines a grid with a PullHeader that is not added to the grid; the screen places it through
 * getHeadView. onTouchEvent works out whether the grid is at its top, passes every event to the
 * header, and calls onRefresh when a release starts a refresh. A scroll listener set in the
 * constructor calls onLoadMore once the last item is visible, and mLoading stays true until
 * stopLoadMore, so one load runs at a time. stopRefresh and updateBack both close the header.
 */
package com.ellaza.tangjiu.app.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * A grid with a pull-to-refresh head view (placed by the screen above the grid, see getHeadView)
 * that loads more when scrolled to its end.
 */
public class XGridView extends GridView {

	private final PullHeader mHeader;
	private XGridViewListener mListener;
	private boolean mPullLoad;
	private boolean mLoading;

	public XGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new PullHeader(context);
		// The grid's own load-more check lives in this listener, so a later call to
		// setOnScrollListener would replace it.
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Example: with total 20, first 12 and visible 8, 12 + 8 >= 20 starts a load;
				// total > 0 keeps an empty grid from loading, and no load starts while a refresh
				// is running.
				if (mPullLoad && !mLoading && !mHeader.refreshing && total > 0 && first + visible >= total && mListener != null) {
					mLoading = true;
					mListener.onLoadMore();
				}
			}
		});
	}

	public View getHeadView() {
		return mHeader.view;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
	}

	public void setXGridViewListener(XGridViewListener listener) {
		mListener = listener;
	}

	public void stopRefresh() {
		mHeader.stop();
	}

	public void updateBack() {
		mHeader.stop();
	}

	public void stopLoadMore() {
		mLoading = false;
	}

	public void setRefreshTime(String time) {
		mHeader.setTime(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// At the top when item 0 is the first visible one and its top is not above the top
		// padding; an empty grid also counts as being at the top.
		boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
		if (mHeader.onTouch(ev, atTop) && mListener != null) {
			mListener.onRefresh();
		}
		// The event always reaches GridView as well, so the grid still scrolls while the header is
		// being pulled.
		return super.onTouchEvent(ev);
	}

	public interface XGridViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
