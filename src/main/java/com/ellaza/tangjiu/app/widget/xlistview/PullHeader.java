/*
 * Drives a pull-to-refresh header by setting the height of its content view: 0 when closed and
 * mHeight while refreshing. onTouch turns vertical finger movement into height at a resistance of
 * 1.8, updates the hint text as the height crosses mHeight, and on release either starts a refresh
 * or closes the header. The enabled and refreshing fields are package-visible so the owning list
 * can read and set them. The owner must call stop when its load ends, because a refreshing header
 * ignores any further pulls.
 */
package com.ellaza.tangjiu.app.widget.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.util.ScreenUtil;

/**
 * The pull-to-refresh header of XListView and XGridView: it opens as the finger pulls down at the
 * top, and a pull past its full height starts a refresh.
 */
class PullHeader {

	final View view;
	private final View mContent;
	private final TextView mHint;
	private final TextView mTime;
	private final int mHeight;
	boolean enabled = true;
	boolean refreshing;
	/**
	 * -1 means no down event has been seen, so the first move after it adds zero height.
	 */
	private float mLastY = -1;

	PullHeader(Context context) {
		view = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mContent = view.findViewById(R.id.xlistview_header_content);
		mHint = (TextView) view.findViewById(R.id.xlistview_header_hint_textview);
		mTime = (TextView) view.findViewById(R.id.xlistview_header_time);
		mHeight = ScreenUtil.getPixel(context, 60);
	}

	private int visibleHeight() {
		// Reads the height last written by setVisibleHeight rather than the measured one, so it is
		// current even before the next layout pass.
		return mContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mContent.getLayoutParams();
		lp.height = Math.max(0, height);
		mContent.setLayoutParams(lp);
		// The hint is chosen from the requested height before clamping, and the refreshing state
		// takes precedence over either pull text.
		mHint.setText(refreshing ? "正在刷新..." : height > mHeight ? "松开刷新" : "下拉刷新");
	}

	void refresh() {
		refreshing = true;
		setVisibleHeight(mHeight);
	}

	void stop() {
		refreshing = false;
		setVisibleHeight(0);
	}

	void setTime(String time) {
		mTime.setText("最近更新：" + time);
	}

	boolean isPulling() {
		return !refreshing && visibleHeight() > 0;
	}

	/**
	 * Follows the finger while the list is at its top; true when the release starts a refresh.
	 */
	boolean onTouch(MotionEvent ev, boolean atTop) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Raw screen Y is used, so the delta is not affected by the list moving under the
				// finger; for example, a down at 100 followed by a move at 280 gives dy = 180,
				// which adds 180 / 1.8 = 100 to the height.
				float dy = mLastY < 0 ? 0 : ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// A closed header opens only on a downward pull; once it is open it follows the
				// finger both ways, and an upward drag is clamped at 0.
				if (atTop && enabled && !refreshing && (visibleHeight() > 0 || dy > 0)) {
					setVisibleHeight(visibleHeight() + (int) (dy / 1.8f));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastY = -1;
				if (isPulling()) {
					// With mHeight at 150, a release at 151 snaps to 150 and starts a refresh,
					// while a release at exactly 150 closes the header.
					if (visibleHeight() > mHeight) {
						refresh();
						return true;
					}
					setVisibleHeight(0);
				}
				break;
		}
		return false;
	}
}
