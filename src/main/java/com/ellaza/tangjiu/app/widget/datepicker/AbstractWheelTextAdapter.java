package com.ellaza.tangjiu.app.widget.datepicker;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows each wheel item as a centred line of text. The wheel reads the texts each time it draws,
 * so it needs no observers.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine();
		tv.setTextSize(16);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setText(getItemText(index));
		return tv;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
