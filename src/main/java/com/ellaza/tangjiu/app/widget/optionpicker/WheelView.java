package com.ellaza.tangjiu.app.widget.optionpicker;

import android.content.Context;

/**
 * The option picker's wheel: the date wheel with a settable number of rows and lines.
 */
public class WheelView extends com.ellaza.tangjiu.app.widget.datepicker.WheelView {

	public WheelView(Context context) {
		super(context, null);
	}

	/**
	 * Shows offset items above and below the current one.
	 */
	public void setOffset(int offset) {
		visibleItems = offset * 2 + 1;
		requestLayout();
	}

	public void setLineConfig(LineConfig config) {
		linePaint.setColor(config.color);
		lineRatio = config.ratio;
		invalidate();
	}

	public static class LineConfig {
		private final float ratio;
		private int color = 0xFFDDDDDD;

		/**
		 * @param ratio part of the width left free of the lines on each side; 0 for full width
		 */
		public LineConfig(float ratio) {
			this.ratio = ratio;
		}

		public void setColor(int color) {
			this.color = color;
		}
	}
}
