/*
 * Builds a bottom-anchored dialog in code: a top bar of three text views (cancel, a title that
 * takes the space left over, submit) above a WheelView whose adapter reads its rows from the list
 * given at construction. The adapter applies mTextSize and mTextColor to each row in getItem, so
 * the two text setters only store a value and ask the wheel to redraw. Submit passes the wheel's
 * current index and the item at that index to the listener, if one is set, and then dismisses.
 * Cancel only dismisses.
 */
package com.ellaza.tangjiu.app.widget.optionpicker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.widget.datepicker.AbstractWheelTextAdapter;

import java.util.List;

/**
 * A dialog at the bottom of the screen: a bar with cancel, title and submit over a wheel of the
 * options.
 */
public class OptionPicker extends Dialog {

	/**
	 * Held by reference and read again on every adapter call and on submit, so the wheel's current
	 * index must still be a valid index into it when submit is tapped.
	 */
	private final List<String> mItems;
	private final LinearLayout mTopBar;
	private final TextView mCancel;
	private final TextView mTitle;
	private final TextView mSubmit;
	private final WheelView mWheel;
	/**
	 * Given to TextView.setTextSize(float), which reads it as sp.
	 */
	private int mTextSize = 16;
	private int mTextColor = Color.BLACK;
	private OnOptionPickListener mListener;

	public OptionPicker(Activity activity, List<String> items) {
		super(activity);
		mItems = items;
		// Must run before setContentView, since a window feature cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		mTopBar = new LinearLayout(activity);
		mTopBar.setGravity(Gravity.CENTER_VERTICAL);
		mCancel = barText(activity);
		mTitle = barText(activity);
		mTitle.setGravity(Gravity.CENTER);
		mSubmit = barText(activity);
		mTopBar.addView(mCancel);
		// A width of zero with weight 1 gives the title all the width left after cancel and submit
		// have taken their text's width, and its centre gravity keeps the title in the middle.
		mTopBar.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		mTopBar.addView(mSubmit);
		root.addView(mTopBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getPixel(activity, 44)));
		mWheel = new WheelView(activity);
		mWheel.setViewAdapter(new AbstractWheelTextAdapter(activity) {
			@Override
			public CharSequence getItemText(int index) {
				return mItems.get(index);
			}

			@Override
			public int getItemsCount() {
				return mItems.size();
			}

			@Override
			public View getItem(int index, View convertView, ViewGroup parent) {
				// The base adapter builds or reuses the row, and the size and colour are applied
				// again on every call, so a value changed later by a setter reaches each row the
				// next time it is bound.
				TextView tv = (TextView) super.getItem(index, convertView, parent);
				tv.setTextSize(mTextSize);
				tv.setTextColor(mTextColor);
				return tv;
			}
		});
		root.addView(mWheel);
		setContentView(root);
		// Set after setContentView: full width and wrap-content height, which with bottom gravity
		// lays the dialog along the screen's lower edge.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);

		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// For example, with items ["a","b","c"] and the wheel on 2, the listener gets
					// (2, "c") before the dialog closes.
					mListener.onOptionPicked(mWheel.getCurrentItem(), mItems.get(mWheel.getCurrentItem()));
				}
				dismiss();
			}
		});
	}

	/**
	 * Shared styling for the three bar texts: horizontal padding of ScreenUtil.getPixel(activity,
	 * 15), size 16 and a dark grey.
	 */
	private static TextView barText(Activity activity) {
		TextView tv = new TextView(activity);
		int padding = ScreenUtil.getPixel(activity, 15);
		tv.setPadding(padding, 0, padding, 0);
		tv.setTextSize(16);
		tv.setTextColor(Color.parseColor("#333333"));
		return tv;
	}

	public void setTopBackgroundColor(int color) {
		mTopBar.setBackgroundColor(color);
	}

	public void setOffset(int offset) {
		// The wheel shows offset rows above and below the current one, 2 * offset + 1 in all; an
		// offset of 2 shows 5.
		mWheel.setOffset(offset);
	}

	/**
	 * An index past the last option selects the last.
	 */
	public void setSelectedIndex(int index) {
		// Clamped into range: with 3 items, 7 becomes min(7, 2) = 2 and -4 becomes max(0, -4) = 0;
		// an empty list gives min(index, -1) = -1, which is raised to 0.
		mWheel.setCurrentItem(Math.max(0, Math.min(index, mItems.size() - 1)));
	}

	public void setTextSize(int sp) {
		mTextSize = sp;
		mWheel.invalidate();
	}

	public void setTextColor(int color) {
		mTextColor = color;
		mWheel.invalidate();
	}

	public void setTitleText(String text) {
		mTitle.setText(text);
	}

	public void setCancelText(String text) {
		mCancel.setText(text);
	}

	public void setSubmitText(String text) {
		mSubmit.setText(text);
	}

	public void setLineConfig(WheelView.LineConfig config) {
		mWheel.setLineConfig(config);
	}

	public void setOnOptionPickListener(OnOptionPickListener listener) {
		mListener = listener;
	}

	public interface OnOptionPickListener {
		void onOptionPicked(int index, String item);
	}
}
