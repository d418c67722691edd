/*
 * Draws count stars side by side using empty, full and half drawables, and lets a finger lift set
 * a score in half-star steps. onMeasure sizes one square star cell from the view's width and
 * height. onDraw paints every empty star first and then lays the full and half stars for the score
 * over them. onTouchEvent turns the lift position into a raw score, and setSelectCnt rounds that
 * score and triggers a redraw.
 */
package com.ellaza.tangjiu.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.util.ScreenUtil;

public class TouchGradeView extends View {

	private int width = 0;
	private int height = 0;
	private int translateX = 0;
	private int translateY = 0;
	private int margin;
	private int oneW;
	private int oneH;

	private Drawable fullStar = null;
	private Drawable emptyStar = null;
	private Drawable halfStar = null;
	private float score = 0;
	private int count = 5;

	public TouchGradeView(Context context) {
		this(context, null);
	}

	public TouchGradeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

		fullStar = getResources().getDrawable(R.drawable.star_full);
		emptyStar = getResources().getDrawable(R.drawable.star_empty);
		halfStar = getResources().getDrawable(R.drawable.star_half);
	}

	@SuppressLint("NewApi")
	private void init() {
		// Build.VERSION.SDK is a string, so it is parsed before the comparison, and the software
		// layer is turned on only above 13.
		if (Integer.parseInt(Build.VERSION.SDK) > 13) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(width, height);

		// 星星之间间隔为2dp
		margin = ScreenUtil.getPixel(getContext(), 2);
		// Gives count stars with count - 1 gaps that fit the width. For example, width 500 and
		// margin 4 give 504 / 5 - 4 = 96, and 5 * 96 + 4 * 4 = 496. When a star would be taller
		// than the view, both sides shrink to the height so the stars stay square.
		oneW = (width + margin) / count - margin;
		oneH = oneW;// 星星高度等于宽度
		if (oneW > height) {
			oneW = oneH = height;
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.translate(translateX, translateY);
		drawUnSelectAngles(canvas);
		drawSelectAngles(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			float x = event.getX();
			// The division uses the star width only and leaves out the gaps, so x = 250 with oneW
			// = 96 gives 2.6. The result is then clamped to the range 0 to 5.
			float score = x / oneW;
			if (score > 5) {
				score = 5;
			}
			if (score < 0) {
				score = 0;
			}
			setSelectCnt(score);
			break;

		}
		// Returning true claims the gesture from ACTION_DOWN onward, which is what lets ACTION_UP
		// reach this view.
		return true;
	}

	private void drawUnSelectAngles(Canvas canvas) {
		for (int i = 0; i < count; i++) {
			canvas.save();
			emptyStar.setBounds(getAngleRect(i));
			emptyStar.draw(canvas);
			canvas.restore();
		}
	}

	private void drawSelectAngles(Canvas canvas) {

		// The half star goes in the slot just after the last full star.
		boolean hasHalf = (int) score != score;

		for (int i = 0; i < (int) score; i++) {
			canvas.save();
			fullStar.setBounds(getAngleRect(i));
			fullStar.draw(canvas);
			canvas.restore();
		}
		if (hasHalf) {
			canvas.save();
			halfStar.setBounds(getAngleRect((int) score));
			halfStar.draw(canvas);
			canvas.restore();
		}

	}

	private Rect getAngleRect(int i) {
		Rect rect = new Rect();
		rect.left = (oneW + margin) * i;
		rect.top = 0;
		rect.bottom = oneH;
		// The right edge is left + oneW. For example, i = 2 with oneW = 96 and margin = 4 gives
		// left = 200 and right = 296.
		rect.right = (i + 1) * oneW + margin * i;
		return rect;
	}

	public void setSelectCnt(float score) {
		boolean hasHalf = (int) score != score;// 有半颗星

		// A fraction above .7 rounds up and a fraction from above .4 up to .7 becomes a half.
		// Anything else, including exactly .4, rounds down, so 2.6 becomes 2.5, 2.8 becomes 3 and
		// 2.3 becomes 2.
		if (hasHalf) {
			if (score - (int) score > .7) {
				this.score = (int) score + 1;
			} else if (score - (int) score > .4 && score - (int) score <= .7) {
				this.score = (int) score + .5f;
			} else {
				this.score = (int) score;
			}
		} else {
			this.score = (int) score;
		}

		invalidate();
	}

	public float getScore() {
		return this.score;
	}

}
