/*
 * Inflates the row_key_value layout into this row and keeps its two text views, its arrow and its
 * two image views in fields. Callers then fill the row through the setters or reach the children
 * through the getters. Each setter works on a field that the constructor assigns, so none of them
 * can run before construction has finished.
 */
package com.ellaza.tangjiu.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.util.ScreenUtil;

public class KeyValueRow extends LinearLayout {
	private TextView keyTxt;
	private TextView valueTxt;
	private ImageView arrow;

	private ImageView keyImage;
	private ImageView valueImage;

	public ImageView getArrow() {
		return arrow;
	}

	public KeyValueRow(Context context) {
		this(context, null);
	}

	public KeyValueRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing this with attachToRoot true adds the inflated children straight into this row,
		// which is why the findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.row_key_value, this, true);

		keyTxt = findViewById(R.id.TextView_row_key);
		valueTxt = findViewById(R.id.TextView_row_value);
		arrow = findViewById(R.id.ImageView_row_arrow);
		keyTxt.setTextColor(context.getResources().getColor(R.color.text_normal_color));
		keyImage = findViewById(R.id.iv_keyImage);
		valueImage = findViewById(R.id.iv_valueImage);

	}

	public void setKeyImage(int icon) {
		keyImage.setVisibility(View.VISIBLE);
		keyImage.setImageResource(icon);
	}

	/**
	 * 设置集合中图片的大小（宽高单位为 dp）
	 */
	public void setImg(int icon, int dpWAndH) {
		keyImage.setVisibility(View.VISIBLE);
		int px = ScreenUtil.getPixel(getContext(), dpWAndH);
		LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(px, px);
		keyImage.setLayoutParams(linearLayout);
		keyImage.setImageResource(icon);
	}

	public ImageView getValueImage() {
		return valueImage;
	}

	public ImageView getKeyImage() {
		return keyImage;
	}

	public void setKey(int res) {
		// The int is shown as its decimal digits and is not looked up as a string resource, so
		// setKey(5) displays "5".
		keyTxt.setText(res + "");
	}

	public void setKey(String key) {
		keyTxt.setText(key);
	}

	public void setValue(String value) {
		// A null value throws a NullPointerException here. When the value contains "余额" the text's
		// gravity is reset to NO_GRAVITY, and any other value keeps whatever gravity the text
		// already has.
		if (value.contains("余额")) {
			valueTxt.setText(value);
			valueTxt.setGravity(Gravity.NO_GRAVITY);
		} else {
			valueTxt.setText(value);
		}
	}

	public String getValue() {
		return valueTxt.getText().toString();
	}

	public void setArrow(boolean isShowArrow) {
		// GONE is used rather than INVISIBLE, so a hidden arrow takes up no room in the row.
		arrow.setVisibility(isShowArrow ? View.VISIBLE : View.GONE);
	}

	float y1 = 0, y2 = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	public TextView getKeyTxt() {
		return keyTxt;
	}

	public TextView getValueTxt() {
		return valueTxt;
	}

}
