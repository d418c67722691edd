/*
 * Builds a list whose first row is a PullHeader's view and whose last row is a footer with a
 * tap-to-load hint. Each touch event goes to the header, which is treated as at the top while the
 * header row is the first one visible. While the header is open, the list is held at position 0
 * and an OnXScrollListener, if one was set, is told. Callers pair onRefresh with stopRefresh and
 * onLoadMore with stopLoadMore. The footer shows its loading text until stopLoadMore restores
 * LOAD_MORE.
 */
package com.ellaza.tangjiu.app.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;

/**
 * A list with one header row (pull down to refresh) and a footer that loads more when tapped.
 * Item positions count the header, so data index = position - 1.
 */
public class XListView extends ListView {

	private static final String LOAD_MORE = "查看更多";

	private final PullHeader mHeader;
	private final TextView mFooter;
	private IXListViewListener mListener;
	private OnScrollListener mScrollListener;
	private boolean mLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new PullHeader(context);
		// Added as a row that cannot be selected, so taps on the header produce no item click.
		addHeaderView(mHeader.view, null, false);
		View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooter = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooter.setText(LOAD_MORE);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap during a running load does nothing, so each stopLoadMore matches exactly
				// one onLoadMore.
				if (!mLoading && mListener != null) {
					mLoading = true;
					mFooter.setText("正在加载...");
					mListener.onLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mHeader.enabled = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		// Only the hint text is hidden or shown; the footer row itself stays in the list.
		mFooter.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the header as refreshing, for the first load.
	 */
	public void firstRefresh() {
		mHeader.refresh();
	}

	public void stopRefresh() {
		mHeader.stop();
	}

	/**
	 * Closes the header after the first load.
	 */
	public void updateBack() {
		mHeader.stop();
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooter.setText(LOAD_MORE);
	}

	public void setRefreshTime(String time) {
		mHeader.setTime(time);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Kept so onTouchEvent can reach an OnXScrollListener, and still passed to ListView so
		// ordinary scroll callbacks keep working.
		mScrollListener = l;
		super.setOnScrollListener(l);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The header row counts as position 0, so at the top means the header row is at least
		// partly on screen.
		if (mHeader.onTouch(ev, getFirstVisiblePosition() == 0)) {
			if (mListener != null) {
				mListener.onRefresh();
			}
		} else if (mHeader.isPulling()) {
			// Pins the list to its first row while the header grows, so rows do not scroll away
			// under the finger.
			setSelection(0);
			if (mScrollListener instanceof OnXScrollListener) {
				((OnXScrollListener) mScrollListener).onXScrolling(this);
			}
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Also told while the header is being pulled.
	 */
	public interface OnXScrollListener extends AbsListView.OnScrollListener {
		void onXScrolling(View view);
	}
}
