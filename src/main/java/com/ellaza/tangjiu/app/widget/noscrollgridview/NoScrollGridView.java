package com.ellaza.tangjiu.app.widget.noscrollgridview;

import android.content.Context;
import android.widget.GridView;

/**
 * A grid as tall as all its rows, for use inside a scrolling parent.
 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
